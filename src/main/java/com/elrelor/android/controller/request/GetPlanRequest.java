/*
 * Request body carrying the Integer plan pricing id that selects one plan; the constructor stores
 * it unchecked.
 */
package com.elrelor.android.controller.request;

public class GetPlanRequest {

    private Integer planPricingId;

    public GetPlanRequest(final Integer planPricingId) {
        this.planPricingId = planPricingId;
    }

    public Integer getPlanPricingId() {
        return planPricingId;
    }

    public void setPlanPricingId(final Integer planPricingId) {
        this.planPricingId = planPricingId;
    }
}
