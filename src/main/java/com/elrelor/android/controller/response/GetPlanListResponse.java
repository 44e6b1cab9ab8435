/*
 * Plan-list response that adds a membership-bonus eligibility flag and default annual and monthly
 * plan ids to the plan list.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.Plan;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Unknown JSON properties are skipped, so newer payload fields do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class GetPlanListResponse extends GetAvailablePlanListResponse {

    /**
     * The overridden accessors below read and write this field, so code that calls them through
     * the parent type also works on this field.
     */
    private List<Plan> planList;
    private boolean eligibleForMembershipBonus;
    /**
     * Both default plan ids are boxed Integers that stay null when absent; nothing here checks
     * that they match a plan in planList.
     */
    private Integer defaultAnnualPlanId;
    private Integer defaultMonthlyPlanId;
    
    @Override
	public List<Plan> getPlanList() {
        return planList;
    }
    
    @Override
	public void setPlanList(List<Plan> planList) {
        this.planList = planList;
    }
    
    public boolean isEligibleForMembershipBonus() {
        return eligibleForMembershipBonus;
    }
    
    public void setEligibleForMembershipBonus(boolean eligibleForMembershipBonus) {
        this.eligibleForMembershipBonus = eligibleForMembershipBonus;
    }
    
    public Integer getDefaultAnnualPlanId() {
        return defaultAnnualPlanId;
    }
    
    public void setDefaultAnnualPlanId(Integer defaultAnnualPlanId) {
        this.defaultAnnualPlanId = defaultAnnualPlanId;
    }
    
    public Integer getDefaultMonthlyPlanId() {
        return defaultMonthlyPlanId;
    }
    
    public void setDefaultMonthlyPlanId(Integer defaultMonthlyPlanId) {
        this.defaultMonthlyPlanId = defaultMonthlyPlanId;
    }
}
