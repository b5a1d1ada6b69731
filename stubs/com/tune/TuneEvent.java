/*
 * Plain stand-in for the Tune attribution SDK's event (analytics service, not rebuilt): keeps what
 * it is given. Each with... call changes this event and returns it.
 */
package com.tune;

import java.util.List;

public class TuneEvent {

	public final String eventName;
	public List<TuneEventItem> eventItems;
	public double revenue;
	public String advertiserRefId;
	public String currencyCode;

	public TuneEvent(String eventName) {
		this.eventName = eventName;
	}

	public TuneEvent withEventItems(List<TuneEventItem> items) {
		this.eventItems = items;
		return this;
	}

	public TuneEvent withRevenue(double revenue) {
		this.revenue = revenue;
		return this;
	}

	public TuneEvent withAdvertiserRefId(String refId) {
		this.advertiserRefId = refId;
		return this;
	}

	public TuneEvent withCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
		return this;
	}
}
