/*
 * Reward terms read from JSON: the payout per performance, a cap on claims per period, the claims
 * used so far and an end date.
 */
package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RewardDetails {

	private String name;

	/**
	 * Stored as a binary double, so decimal amounts such as 0.1 are held inexactly.
	 */
	private double rewardPerTimePerformed;

	/**
	 * Claims left equal this cap minus timesClaimedInPeriod, so a cap of 5 with 2 used leaves 3;
	 * the class itself does not compute or check this.
	 */
	private int maxTimesClaimableInPeriod;

	private int timesClaimedInPeriod;

	private Date endDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getRewardPerTimePerformed() {
		return rewardPerTimePerformed;
	}

	public void setRewardPerTimePerformed(double rewardPerTimePerformed) {
		this.rewardPerTimePerformed = rewardPerTimePerformed;
	}

	public int getMaxTimesClaimableInPeriod() {
		return maxTimesClaimableInPeriod;
	}

	public void setMaxTimesClaimableInPeriod(int maxTimesClaimableInPeriod) {
		this.maxTimesClaimableInPeriod = maxTimesClaimableInPeriod;
	}

	public int getTimesClaimedInPeriod() {
		return timesClaimedInPeriod;
	}

	public void setTimesClaimedInPeriod(int timesClaimedInPeriod) {
		this.timesClaimedInPeriod = timesClaimedInPeriod;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
