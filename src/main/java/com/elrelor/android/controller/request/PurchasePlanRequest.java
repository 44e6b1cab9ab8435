/*
 * Holds one plan pricing id set at construction; unlike the booster request, it has no promo code.
 */
package com.elrelor.android.controller.request;

public class PurchasePlanRequest {

    private Integer planPricingId;

    public PurchasePlanRequest(Integer planPricingId) {
        this.planPricingId = planPricingId;
    }

    public Integer getPlanPricingId() {
        return planPricingId;
    }

    public void setPlanPricingId(Integer planPricingId) {
        this.planPricingId = planPricingId;
    }
}
