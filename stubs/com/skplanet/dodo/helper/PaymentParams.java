/*
 * Stand-in for the T store billing payment parameters (billing service, not rebuilt): what a
 * payment request names, built by its Builder.
 */
package com.skplanet.dodo.helper;

public class PaymentParams {

	public final String appId;
	public final String productId;
	public final String tid;
	public final String bpInfo;

	PaymentParams(Builder b) {
		appId = b.appId;
		productId = b.productId;
		tid = b.tid;
		bpInfo = b.bpInfo;
	}

	public static class Builder {
		private final String appId;
		private final String productId;
		private String tid;
		private String bpInfo;

		public Builder(String appId, String productId) {
			this.appId = appId;
			this.productId = productId;
		}

		public Builder addTid(String tid) {
			this.tid = tid;
			return this;
		}

		public Builder addBpInfo(String bpInfo) {
			this.bpInfo = bpInfo;
			return this;
		}

		public PaymentParams build() {
			return new PaymentParams(this);
		}
	}
}
