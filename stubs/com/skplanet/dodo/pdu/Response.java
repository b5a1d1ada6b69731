/*
 * Stand-in for the T store billing response (billing service, not rebuilt): the result of one
 * payment request, with its code, transaction id, receipt and products.
 */
package com.skplanet.dodo.pdu;

import java.util.ArrayList;
import java.util.List;

public class Response {

	public static class Product {
		public String id;
		public int price;
	}

	public static class Result {
		public String code;
		public String message;
		public String txid;
		public String receipt;
		public List<Product> product = new ArrayList<Product>();
	}

	public final Result result = new Result();

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("code:" + result.code + " message:" + result.message
				+ " txid:" + result.txid + " receipt:" + result.receipt);
		for (Product p : result.product) {
			sb.append(" product:").append(p.id).append('/').append(p.price);
		}
		return sb.toString();
	}
}
