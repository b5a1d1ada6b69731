/*
 * Plain stand-in for the Tune attribution SDK's event item (analytics service, not rebuilt): keeps
 * what it is given.
 */
package com.tune;

public class TuneEventItem {

	public final String itemName;
	public double revenue;
	public String attribute1;

	public TuneEventItem(String itemName) {
		this.itemName = itemName;
	}

	public TuneEventItem withRevenue(double revenue) {
		this.revenue = revenue;
		return this;
	}

	public TuneEventItem withAttribute1(String attribute1) {
		this.attribute1 = attribute1;
		return this;
	}
}
