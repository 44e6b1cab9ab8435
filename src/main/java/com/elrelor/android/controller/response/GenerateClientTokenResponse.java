package com.elrelor.android.controller.response;

/**
 * The type Generate client token response.
 */
public class GenerateClientTokenResponse extends BillingResponse {

	/**
	 * Two independent tokens; either may be null if the reply omits it, and nothing here requires
	 * both.
	 */
	private String btGeneratedClientToken;
	private String stGeneratedClientToken;
	
	/**
	 * Get bt generated client token string.
	 *
	 * @return the string
	 */
	public String getBtGeneratedClientToken() {
		// Returned exactly as received; no trimming or validation happens in this class.
		return btGeneratedClientToken;
	}
	/**
	 * Sets bt generated client token.
	 *
	 * @param btGeneratedClientToken the bt generated client token
	 */
	public void setBtGeneratedClientToken(String btGeneratedClientToken) {
		this.btGeneratedClientToken = btGeneratedClientToken;
	}
	/**
	 * Get st generated client token string.
	 *
	 * @return the string
	 */
	public String getStGeneratedClientToken() {
		return stGeneratedClientToken;
	}
	/**
	 * Sets st generated client token.
	 *
	 * @param stGeneratedClientToken the st generated client token
	 */
	public void setStGeneratedClientToken(String stGeneratedClientToken) {
		this.stGeneratedClientToken = stGeneratedClientToken;
	}
}
