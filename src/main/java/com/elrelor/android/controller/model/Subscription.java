/*
 * Holds one subscription as a flat Jackson-mapped bean: each field is read from and written to the
 * JSON key of the same name, except code, which uses "id". Apart from plain getters and setters,
 * the only logic is getExtraCreditAllowed, which reads through the nested plan and its benefits to
 * derive one flag. The primitive fields (price, discountAmount, addOnAmount, trial) fall back to 0
 * or false when their key is missing. The boxed Integer, Date, String, enum and Plan fields stay
 * null instead, so callers must null-check them before unboxing or dereferencing.
 */
package com.elrelor.android.controller.model;

import com.elrelor.android.controller.enumeration.BillingCycle;
import com.elrelor.android.controller.enumeration.CreditCycle;
import com.elrelor.android.controller.enumeration.Currency;
import com.elrelor.android.controller.enumeration.Status;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Keys in the payload that match no property are skipped instead of failing the whole read, so
 * extra fields do not stop this object from being built.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Subscription implements Serializable {

    /**
     * Jackson ties this annotation to getCode and setCode through the shared name code, so the
     * value travels as "id" in JSON while Java callers see code; changing the annotation value
     * changes the key that is read and written.
     */
    @JsonProperty(value = "id")
    private Integer code;

    /**
     * A primitive float: a payload without price leaves 0.0, so a missing price cannot be told
     * apart from an explicit zero.
     */
    private float price;

    private Integer planId;

    /**
     * Kept apart from billingCycleUnitAmount with no check tying the two together, so either one
     * may be null while the other is set.
     */
    private BillingCycle billingCycleUnitType;

    private Integer billingCycleUnitAmount;

    private Integer userId;

    private Date creationDate;

    private Integer packageId;

    private Date unfreezeDate;

    private Date nextCreditRenewalDate;

    private Date lastCreditRenewalDate;

    private Date nextBillingAttemptDate;

    private Date lastBillingAttemptDate;

    private Date upcomingCancellationDate;

    private Date upcomingConversionDate;

    private Date freezeDate;

    private Date suspendedDate;

    private Date updateDate;

    private String billingSubscriptionId;

    /**
     * A second Plan reference, separate from plan; getExtraCreditAllowed never looks at it.
     */
    private Plan conversionPlan;

    private Integer cycleCount;

    private Plan plan;

    /**
     * Like the billing pair above, this and creditCycleUnitAmount are stored independently and
     * nothing here checks that both are present.
     */
    private CreditCycle creditCycleUnitType;

    private Integer creditCycleUnitAmount;

    private String promotionName;

    private String promotionCode;

    /**
     * Primitive, so an absent discount reads as 0.0, while its companion discountCyclesLeft stays
     * null in the same case.
     */
    private float discountAmount;

    private Integer discountCyclesLeft;

    /**
     * Same pattern as the discount pair: the float defaults to 0.0 and addOnCyclesLeft to null
     * when missing.
     */
    private float addOnAmount;

    private Integer addOnCyclesLeft;

    /**
     * Exposed through isTrial, which Jackson maps to the property name trial; an absent key leaves
     * false.
     */
    private boolean trial;

    private Currency currency;

    private Status status;

    public Integer getCode() {
        return code;
    }

    public void setCode(final Integer code) {
        this.code = code;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(final float price) {
        this.price = price;
    }

    public Integer getPlanId() {
        return planId;
    }

    public void setPlanId(final Integer planId) {
        this.planId = planId;
    }

    public BillingCycle getBillingCycleUnitType() {
        return billingCycleUnitType;
    }

    public void setBillingCycleUnitType(final BillingCycle billingCycleUnitType) {
        this.billingCycleUnitType = billingCycleUnitType;
    }

    public Integer getBillingCycleUnitAmount() {
        return billingCycleUnitAmount;
    }

    public void setBillingCycleUnitAmount(final Integer billingCycleUnitAmount) {
        this.billingCycleUnitAmount = billingCycleUnitAmount;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(final Integer userId) {
        this.userId = userId;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(final Date creationDate) {
        this.creationDate = creationDate;
    }

    public Integer getPackageId() {
        return packageId;
    }

    public void setPackageId(final Integer packageId) {
        this.packageId = packageId;
    }

    public Date getUnfreezeDate() {
        return unfreezeDate;
    }

    public void setUnfreezeDate(final Date unfreezeDate) {
        this.unfreezeDate = unfreezeDate;
    }

    public Date getNextCreditRenewalDate() {
        return nextCreditRenewalDate;
    }

    public void setNextCreditRenewalDate(final Date nextCreditRenewalDate) {
        this.nextCreditRenewalDate = nextCreditRenewalDate;
    }

    public Date getLastCreditRenewalDate() {
        return lastCreditRenewalDate;
    }

    public void setLastCreditRenewalDate(final Date lastCreditRenewalDate) {
        this.lastCreditRenewalDate = lastCreditRenewalDate;
    }

    public Date getNextBillingAttemptDate() {
        return nextBillingAttemptDate;
    }

    public void setNextBillingAttemptDate(final Date nextBillingAttemptDate) {
        this.nextBillingAttemptDate = nextBillingAttemptDate;
    }

    public Date getLastBillingAttemptDate() {
        return lastBillingAttemptDate;
    }

    public void setLastBillingAttemptDate(final Date lastBillingAttemptDate) {
        this.lastBillingAttemptDate = lastBillingAttemptDate;
    }

    public Date getUpcomingCancellationDate() {
        return upcomingCancellationDate;
    }

    public void setUpcomingCancellationDate(final Date upcomingCancellationDate) {
        this.upcomingCancellationDate = upcomingCancellationDate;
    }

    public Date getUpcomingConversionDate() {
        return upcomingConversionDate;
    }

    public void setUpcomingConversionDate(final Date upcomingConversionDate) {
        this.upcomingConversionDate = upcomingConversionDate;
    }

    public Date getFreezeDate() {
        return freezeDate;
    }

    public void setFreezeDate(final Date freezeDate) {
        this.freezeDate = freezeDate;
    }

    public Date getSuspendedDate() {
        return suspendedDate;
    }

    public void setSuspendedDate(final Date suspendedDate) {
        this.suspendedDate = suspendedDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(final Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getBillingSubscriptionId() {
        return billingSubscriptionId;
    }

    public void setBillingSubscriptionId(final String billingSubscriptionId) {
        this.billingSubscriptionId = billingSubscriptionId;
    }

    public Plan getConversionPlan() {
        return conversionPlan;
    }

    public void setConversionPlan(final Plan conversionPlan) {
        this.conversionPlan = conversionPlan;
    }

    public Integer getCycleCount() {
        return cycleCount;
    }

    public void setCycleCount(final Integer cycleCount) {
        this.cycleCount = cycleCount;
    }

    public Plan getPlan() {
        return plan;
    }

    public void setPlan(final Plan plan) {
        this.plan = plan;
    }

    public CreditCycle getCreditCycleUnitType() {
        return creditCycleUnitType;
    }

    public void setCreditCycleUnitType(final CreditCycle creditCycleUnitType) {
        this.creditCycleUnitType = creditCycleUnitType;
    }

    public Integer getCreditCycleUnitAmount() {
        return creditCycleUnitAmount;
    }

    public void setCreditCycleUnitAmount(final Integer creditCycleUnitAmount) {
        this.creditCycleUnitAmount = creditCycleUnitAmount;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(final String promotionName) {
        this.promotionName = promotionName;
    }

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(final String promotionCode) {
        this.promotionCode = promotionCode;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(final float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public Integer getDiscountCyclesLeft() {
        return discountCyclesLeft;
    }

    public void setDiscountCyclesLeft(final Integer discountCyclesLeft) {
        this.discountCyclesLeft = discountCyclesLeft;
    }

    public float getAddOnAmount() {
        return addOnAmount;
    }

    public void setAddOnAmount(final float addOnAmount) {
        this.addOnAmount = addOnAmount;
    }

    public Integer getAddOnCyclesLeft() {
        return addOnCyclesLeft;
    }

    public void setAddOnCyclesLeft(final Integer addOnCyclesLeft) {
        this.addOnCyclesLeft = addOnCyclesLeft;
    }

    public boolean isTrial() {
        return trial;
    }

    public void setTrial(final boolean trial) {
        this.trial = trial;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(final Currency currency) {
        this.currency = currency;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(final Status status) {
        this.status = status;
    }

    /**
     * The && chain stops at the first false term: a null plan returns false without calling any
     * Plan method, and a plan that is not credit-based returns false before getBenefits is called.
     * Only when plan is set, credit-based and its benefits allow boosters is the result true.
     * Under Jackson's default getter detection this public method is also written out as a
     * property named extraCreditAllowed.
     */
    public boolean getExtraCreditAllowed() {
        return plan != null && plan.isCreditBased() && plan.getBenefits().isBoosterAllowed();
    }
}
