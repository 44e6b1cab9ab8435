/*
 * Extends BillingResponse with a list of Plan values and a boosterPromotionEnabled flag, each set
 * independently.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.Plan;

import java.util.List;

public class GetBoosterListResponse extends BillingResponse {

    private List<Plan> planList;
    /**
     * Boxed Boolean with three states, true, false or null when never set; unboxing null throws
     * NullPointerException.
     */
    private Boolean boosterPromotionEnabled;

    public List<Plan> getPlanList() {
        return planList;
    }

    public void setPlanList(List<Plan> planList) {
        this.planList = planList;
    }

    public Boolean getBoosterPromotionEnabled() {
        return boosterPromotionEnabled;
    }

    public void setBoosterPromotionEnabled(Boolean boosterPromotionEnabled) {
        this.boosterPromotionEnabled = boosterPromotionEnabled;
    }
}
