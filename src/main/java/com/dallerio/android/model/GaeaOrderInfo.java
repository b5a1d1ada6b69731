/*
 * Holds the fields of one order, with a getter and setter for each and no checks: whatever is set,
 * null included, is returned unchanged. Every field starts null until its setter is called.
 * Amounts and ids are kept as strings, so any parsing or formatting is left to whoever reads them.
 */
package com.dallerio.android.model;

import com.naver.android.appstore.iap.Purchase;

public class GaeaOrderInfo {

	private String orderId;
	private String productCode;
	/**
	 * Kept as text rather than a number; its format is whatever the caller set.
	 */
	private String pay_amount;
	private String pay_currency;
	private String pay_ext;
	private String serverId;
	private String appId;
	private String cid;
	private String packageName;
	private String token;
	private String nonce;
	private String signature;
	private String e_receipt;
	private String googleOriginalJson;
	private String nstore_payload;
	/**
	 * This is the only field that is not a string. It holds a Purchase object of the
	 * com.naver.android.appstore.iap library, so this class needs that library on the classpath.
	 */
	private Purchase nstore_purchase;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}

	public String getPay_currency() {
		return pay_currency;
	}

	public void setPay_currency(String pay_currency) {
		this.pay_currency = pay_currency;
	}

	public String getPay_ext() {
		return pay_ext;
	}

	public void setPay_ext(String pay_ext) {
		this.pay_ext = pay_ext;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getE_receipt() {
		return e_receipt;
	}

	public void setE_receipt(String e_receipt) {
		this.e_receipt = e_receipt;
	}

	public String getGoogleOriginalJson() {
		return googleOriginalJson;
	}

	public void setGoogleOriginalJson(String googleOriginalJson) {
		this.googleOriginalJson = googleOriginalJson;
	}

	public String getNstore_payload() {
		return nstore_payload;
	}

	public void setNstore_payload(String nstore_payload) {
		this.nstore_payload = nstore_payload;
	}

	public Purchase getNstore_purchase() {
		return nstore_purchase;
	}

	public void setNstore_purchase(Purchase nstore_purchase) {
		this.nstore_purchase = nstore_purchase;
	}
}
