/*
 * Stand-in for the Naver App Store billing error type (billing service, not rebuilt): the errors
 * the NIAPHelper stand-in reports, each with a detail text.
 */
package com.naver.android.appstore.iap;

public enum NIAPHelperErrorType {
	SIGNATURE_VERIFICATION_ERROR("The purchase signature could not be verified."),
	USER_NOT_LOGGED_IN("The user is not logged in to the Naver App Store."),
	NEED_INSTALL_OR_UPDATE_APPSTORE("The Naver App Store must be installed or updated."),
	PRODUCT_NOT_OWNED("The product is not owned.");

	private final String details;

	NIAPHelperErrorType(String details) {
		this.details = details;
	}

	public String getErrorDetails() {
		return details;
	}
}
