/*
 * Plain stand-in for the Tune attribution SDK's event (analytics service, not rebuilt): Tune sends
 * nothing, so each with... call only returns this event.
 */
package com.tune;

import java.util.List;

public class TuneEvent {

	public TuneEvent(String eventName) {
	}

	public TuneEvent withEventItems(List<TuneEventItem> items) {
		return this;
	}

	public TuneEvent withRevenue(double revenue) {
		return this;
	}

	public TuneEvent withAdvertiserRefId(String refId) {
		return this;
	}

	public TuneEvent withCurrencyCode(String currencyCode) {
		return this;
	}
}
