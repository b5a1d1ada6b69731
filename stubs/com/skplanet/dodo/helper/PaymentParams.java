/*
 * Stand-in for the T store billing payment parameters (billing service, not rebuilt): what a
 * payment request names, built by its Builder. Only the product is read by the plugin stand-in.
 */
package com.skplanet.dodo.helper;

public class PaymentParams {

	public final String productId;

	PaymentParams(Builder b) {
		productId = b.productId;
	}

	public static class Builder {
		private final String productId;

		public Builder(String appId, String productId) {
			this.productId = productId;
		}

		public Builder addTid(String tid) {
			return this;
		}

		public Builder addBpInfo(String bpInfo) {
			return this;
		}

		public PaymentParams build() {
			return new PaymentParams(this);
		}
	}
}
