/*
 * Holds a plan pricing id and an optional promo code. The one-argument constructor leaves
 * promoCode null, and the two-argument one sets it.
 */
package com.elrelor.android.controller.request;

public class PurchaseBoosterRequest {

	private Integer planPricingId;

	/**
	 * Null when the one-argument constructor is used.
	 */
	private String promoCode;

	public PurchaseBoosterRequest(Integer planPricingId) {
		this.planPricingId = planPricingId;
	}

	public PurchaseBoosterRequest(Integer planPricingId, String promoCode) {
		this.planPricingId = planPricingId;
		this.promoCode = promoCode;
	}

	public Integer getPlanPricingId() {
		return planPricingId;
	}

	public void setPlanPricingId(Integer planPricingId) {
		this.planPricingId = planPricingId;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}
}
