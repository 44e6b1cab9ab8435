/*
 * Holds two BooleanSetting values, marketing-email opt-in and terms agreement, both null until
 * set. Each has two setters: one taking a BooleanSetting directly and one taking a boolean that it
 * wraps in a new BooleanSetting.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.BooleanSetting;

public class UpdateUserDetailsRequest {

	/**
	 * Null until either of its setters runs.
	 */
	private BooleanSetting optInToMarketingEmails;

	private BooleanSetting agreedToTerms;

	public BooleanSetting getOptInToMarketingEmails() {
		return optInToMarketingEmails;
	}

	public void setOptInToMarketingEmails(BooleanSetting optInToMarketingEmails) {
		this.optInToMarketingEmails = optInToMarketingEmails;
	}

	/**
	 * Each call builds a fresh BooleanSetting, replacing any earlier object rather than changing
	 * it.
	 */
	public void setOptInToMarketingEmails(boolean optInToMarketingEmails) {
		this.optInToMarketingEmails = new BooleanSetting(optInToMarketingEmails);
	}

	public BooleanSetting getAgreedToTerms() {
		return agreedToTerms;
	}

	public void setAgreedToTerms(BooleanSetting agreedToTerms) {
		this.agreedToTerms = agreedToTerms;
	}

	public void setAgreedToTerms(boolean agreedToTerms) {
		this.agreedToTerms = new BooleanSetting(agreedToTerms);
	}
}
