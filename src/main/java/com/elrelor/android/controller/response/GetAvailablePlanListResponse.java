/*
 * Extends BillingResponse with a list of Plan values, null until setPlanList stores one.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.Plan;

import java.util.List;

public class GetAvailablePlanListResponse extends BillingResponse {

    private List<Plan> planList;

    public List<Plan> getPlanList() {
        return planList;
    }

    public void setPlanList(List<Plan> planList) {
        this.planList = planList;
    }
}
