package com.elrelor.android.controller.response;

/**
 * The type Catalog response.
 */
public class CatalogResponse extends CommonResponse {

	/**
	 * Free text kept beside the inherited status enums; null when the reply carries no provider
	 * error.
	 */
	private String providerError;

	/**
	 * Get provider error string.
	 *
	 * @return the string
	 */
	public String getProviderError() {
		return providerError;
	}

	/**
	 * Sets provider error.
	 *
	 * @param providerError the provider error
	 */
	public void setProviderError(String providerError) {
		this.providerError = providerError;
	}
}
