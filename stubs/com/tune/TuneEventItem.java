/*
 * Plain stand-in for the Tune attribution SDK's event item (analytics service, not rebuilt): Tune
 * sends nothing, so each with... call only returns this item.
 */
package com.tune;

public class TuneEventItem {

	public TuneEventItem(String itemName) {
	}

	public TuneEventItem withRevenue(double revenue) {
		return this;
	}

	public TuneEventItem withAttribute1(String attribute1) {
		return this;
	}
}
