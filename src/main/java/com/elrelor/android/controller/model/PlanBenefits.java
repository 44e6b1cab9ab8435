package com.elrelor.android.controller.model;

import com.elrelor.android.controller.enumeration.Pitch;
import com.elrelor.android.controller.enumeration.PricingType;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * <p>Java Bean to hold Plan Benefits data.</p>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PlanBenefits implements Serializable {

	private Pitch pitch;

	/**
	 * Primitive booleans read as false when their JSON key is missing, so absent and false look
	 * the same.
	 */
	private boolean cloudUnlimited;

	private boolean boosterAllowed;

	/**
	 * Limits are boxed, so null means the value was not sent. No range is checked here.
	 */
	private Integer concurrentWebSessionLimit;

	private Integer deviceLimit;

	private boolean holdAllowed;

	/**
	 * Enum value as read from the JSON. It is null when absent.
	 */
	private PricingType pricingType;

	private boolean showAds;

	/**
	 * Nested bonus object, null when absent from the JSON.
	 */
	private MembershipBonus membershipBonus;

	/**
	 * Estimates are boxed and unchecked. Null means none was sent.
	 */
	private Integer estimatedReleasesPerMonth;

	private Integer estimatedTracksPerMonth;

	private Integer numberOfFreeReleases;

	/**
	 * A whole-number percentage as sent. Nothing here keeps it within 0 to 100.
	 */
	private Integer savingsPercentage;

	/**
	 * Kept as text and separate from the amount in membershipBonus. Nothing here keeps the two in
	 * step.
	 */
	private String bonusAmount;

	public Pitch getPitch() {
		return this.pitch;
	}

	public void setPitch(Pitch pitch) {
		this.pitch = pitch;
	}

	/**
	 * @return the cloudUnlimited
	 */
	public boolean isCloudUnlimited() {
		return this.cloudUnlimited;
	}

	/**
	 * @param cloudUnlimited the cloudUnlimited to set
	 */
	public void setCloudUnlimited(boolean cloudUnlimited) {
		this.cloudUnlimited = cloudUnlimited;
	}

	/**
	 * @return the boosterAllowed
	 */
	public boolean isBoosterAllowed() {
		return this.boosterAllowed;
	}

	/**
	 * @param boosterAllowed the boosterAllowed to set
	 */
	public void setBoosterAllowed(boolean boosterAllowed) {
		this.boosterAllowed = boosterAllowed;
	}

	/**
	 * @return the concurrentWebSessionLimit
	 */
	public Integer getConcurrentWebSessionLimit() {
		return this.concurrentWebSessionLimit;
	}

	/**
	 * @param concurrentWebSessionLimit the concurrentWebSessionLimit to set
	 */
	public void setConcurrentWebSessionLimit(Integer concurrentWebSessionLimit) {
		this.concurrentWebSessionLimit = concurrentWebSessionLimit;
	}

	public Integer getDeviceLimit() {
		return this.deviceLimit;
	}

	public void setDeviceLimit(Integer deviceLimit) {
		this.deviceLimit = deviceLimit;
	}

	/**
	 * @return the holdAllowed
	 */
	public boolean isHoldAllowed() {
		return this.holdAllowed;
	}

	/**
	 * @param holdAllowed the holdAllowed to set
	 */
	public void setHoldAllowed(boolean holdAllowed) {
		this.holdAllowed = holdAllowed;
	}

	/**
	 * @return the pricingType
	 */
	public PricingType getPricingType() {
		return this.pricingType;
	}

	/**
	 * @param pricingType the pricingType to set
	 */
	public void setPricingType(PricingType pricingType) {
		this.pricingType = pricingType;
	}

	/**
	 * @return the showAds
	 */
	public boolean isShowAds() {
		return this.showAds;
	}

	/**
	 * @param showAds the showAds to set
	 */
	public void setShowAds(boolean showAds) {
		this.showAds = showAds;
	}

	/**
	 * @return the membershipBonus
	 */
	public MembershipBonus getMembershipBonus() {
		return this.membershipBonus;
	}

	/**
	 * @param membershipBonus the membershipBonus to set
	 */
	public void setMembershipBonus(MembershipBonus membershipBonus) {
		this.membershipBonus = membershipBonus;
	}

	/**
	 * @return the estimatedReleasesPerMonth
	 */
	public Integer getEstimatedReleasesPerMonth() {
		return this.estimatedReleasesPerMonth;
	}

	/**
	 * @param estimatedReleasesPerMonth the estimatedReleasesPerMonth to set
	 */
	public void setEstimatedReleasesPerMonth(Integer estimatedReleasesPerMonth) {
		this.estimatedReleasesPerMonth = estimatedReleasesPerMonth;
	}

	/**
	 * @return the estimatedTracksPerMonth
	 */
	public Integer getEstimatedTracksPerMonth() {
		return this.estimatedTracksPerMonth;
	}

	/**
	 * @param estimatedTracksPerMonth the estimatedTracksPerMonth to set
	 */
	public void setEstimatedTracksPerMonth(Integer estimatedTracksPerMonth) {
		this.estimatedTracksPerMonth = estimatedTracksPerMonth;
	}

	/**
	 * @return the numberOfFreeReleases
	 */
	public Integer getNumberOfFreeReleases() {
		return this.numberOfFreeReleases;
	}

	/**
	 * @param numberOfFreeReleases the numberOfFreeReleases to set
	 */
	public void setNumberOfFreeReleases(Integer numberOfFreeReleases) {
		this.numberOfFreeReleases = numberOfFreeReleases;
	}

	public String getBonusAmount() {
		return this.bonusAmount;
	}

	public void setBonusAmount(String bonusAmount) {
		this.bonusAmount = bonusAmount;
	}

	public Integer getSavingsPercentage() {
		return this.savingsPercentage;
	}

	public void setSavingsPercentage(Integer savingsPercentage) {
		this.savingsPercentage = savingsPercentage;
	}

}
