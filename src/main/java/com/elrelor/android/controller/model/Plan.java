package com.elrelor.android.controller.model;

import com.elrelor.android.controller.enumeration.BillingCycle;
import com.elrelor.android.controller.enumeration.Currency;
import com.elrelor.android.controller.enumeration.Family;
import com.elrelor.android.controller.enumeration.PlanPricingId;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * <p>Java Bean to hold Plan data.</p>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Plan implements Serializable, Comparable<Plan> {

	private Integer planPricingId;

	private BillingCycle billingCycleUnitType;

	/**
	 * Boxed, so it stays null when the JSON omits it.
	 */
	private Integer billingCycleUnitAmount;

	private Currency currency;

	private String name;

	private Family family;

	/**
	 * Price is text. compareTo parses it with Float.valueOf, so it must hold a number unless the
	 * plan is open access.
	 */
	private String price;

	private boolean hidden;

	private String description;

	private String creditAmount;

	private PlanBenefits benefits;

	private boolean creditBased;

	private Integer planId;
	
	/**
	 * Shared by all plans and mutable. compareTo puts the plan with this name first. When it is
	 * null, no plan matches.
	 */
	public static String CURRENT_PLANT_NAME;
	

	/**
	 * Leaves planPricingId null. equals, hashCode and compareTo dereference it, so it must be set
	 * before those are used.
	 */
	public Plan() {
		// this is blank constructor
	}
	
	public Plan(Integer planPricingId) {
		this.planPricingId = planPricingId;
	}



	/**
	 * @return the creditAmount
	 */
	public String getCreditAmount() {
		return this.creditAmount;
	}

	/**
	 * @param creditAmount the creditAmount to set
	 */
	public void setCreditAmount(String creditAmount) {
		this.creditAmount = creditAmount;
	}

	/**
	 * @return the benefits
	 */
	public PlanBenefits getBenefits() {
		return this.benefits;
	}

	/**
	 * @param benefits the benefits to set
	 */
	public void setBenefits(PlanBenefits benefits) {
		this.benefits = benefits;
	}

	/**
	 * @return the creditBased
	 */
	public boolean isCreditBased() {
		return this.creditBased;
	}

	/**
	 * @param creditBased the creditBased to set
	 */
	public void setCreditBased(boolean creditBased) {
		this.creditBased = creditBased;
	}

	/**
	 * @return the planId
	 */
	public Integer getPlanId() {
		return this.planId;
	}

	/**
	 * @param planId the planId to set
	 */
	public void setPlanId(Integer planId) {
		this.planId = planId;
	}

	public String getPrice() {
		return this.price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the planPricingId
	 */
	public Integer getPlanPricingId() {
		return this.planPricingId;
	}

	/**
	 * @param planPricingId the planPricingId to set
	 */
	public void setPlanPricingId(Integer planPricingId) {
		this.planPricingId = planPricingId;
	}

	/**
	 * @return the billingCycleUnitType
	 */
	public BillingCycle getBillingCycleUnitType() {
		return this.billingCycleUnitType;
	}

	/**
	 * @param billingCycleUnitType the billingCycleUnitType to set
	 */
	public void setBillingCycleUnitType(BillingCycle billingCycleUnitType) {
		this.billingCycleUnitType = billingCycleUnitType;
	}

	/**
	 * @return the billingCycleUnitAmount
	 */
	public Integer getBillingCycleUnitAmount() {
		return this.billingCycleUnitAmount;
	}

	/**
	 * @param billingCycleUnitAmount the billingCycleUnitAmount to set
	 */
	public void setBillingCycleUnitAmount(Integer billingCycleUnitAmount) {
		this.billingCycleUnitAmount = billingCycleUnitAmount;
	}

	/**
	 * @return the currency
	 */
	public Currency getCurrency() {
		return this.currency;
	}

	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Family getFamily() {
		return this.family;
	}

	public void setFamily(Family family) {
		this.family = family;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (other == null || getClass() != other.getClass()) {
			return false;
		}

		final Plan plan = (Plan) other;

		// Identity rests on planPricingId alone. Name, price and the other fields are ignored.
		return this.planPricingId.equals(plan.planPricingId);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Consistent with equals because both use only planPricingId.
		return this.planPricingId.hashCode();
	}
	
	


	public String getBillingCycleString() {
		// Any cycle other than MONTHLY, including null, yields "annually".
		return this.getBillingCycleUnitType() == BillingCycle.MONTHLY ? "monthly" : "annually";
	}

	
	/* (non-Javadoc)
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Plan anotherPlan) {
		// Open access plans sort last, the current plan sorts first, the rest by price.
		Float firstPlanAmount = this.planPricingId.equals(PlanPricingId.OPEN_ACCESS_MONTHLY.getValue())
				|| this.planPricingId.equals(PlanPricingId.OPEN_ACCESS_ANNUAL.getValue()) ?  (float) Integer.MAX_VALUE : Float.valueOf(this.price);
		// Open access plans get Integer.MAX_VALUE as a float, about 2.147e9, so they sort after
		// any parsed price. Other plans need price to parse as a Float or this throws.
		Float secondPlanAmount =  anotherPlan.planPricingId.equals(PlanPricingId.OPEN_ACCESS_MONTHLY.getValue())
				|| anotherPlan.planPricingId.equals(PlanPricingId.OPEN_ACCESS_ANNUAL.getValue()) ? (float) Integer.MAX_VALUE : Float.valueOf(anotherPlan.price);
		// Applied after the open access check, so the current plan sorts first even if it is open
		// access. getName() must be non-null on both plans.
		firstPlanAmount = this.getName().equals(CURRENT_PLANT_NAME) ? -(float) Integer.MAX_VALUE : firstPlanAmount;
		secondPlanAmount = anotherPlan.getName().equals(CURRENT_PLANT_NAME) ? -(float) Integer.MAX_VALUE : secondPlanAmount;
		// Example: prices "9.99" and "14.99" give a negative result. Two open access plans give 0,
		// as do equal prices, even when equals() is false.
		return firstPlanAmount.compareTo(secondPlanAmount);
	}

}
