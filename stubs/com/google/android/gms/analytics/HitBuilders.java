/*
 * Plain stand-in for Google Analytics' hit builders (analytics service, not rebuilt): an item hit is
 * a map of what it was given.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class ItemBuilder {
		private final Map<String, String> hit = new HashMap<String, String>();

		public ItemBuilder() {
			hit.put("type", "item");
		}

		public ItemBuilder setTransactionId(String id) {
			hit.put("transactionId", id);
			return this;
		}

		public ItemBuilder setSku(String sku) {
			hit.put("sku", sku);
			return this;
		}

		public ItemBuilder setPrice(double price) {
			hit.put("price", String.valueOf(price));
			return this;
		}

		public ItemBuilder setQuantity(long quantity) {
			hit.put("quantity", String.valueOf(quantity));
			return this;
		}

		public ItemBuilder setCurrencyCode(String code) {
			hit.put("currencyCode", code);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}
}
