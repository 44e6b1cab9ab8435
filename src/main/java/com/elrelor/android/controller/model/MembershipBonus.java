package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MembershipBonus implements Serializable {

	/**
	 * Amount is text and is not parsed here.
	 */
	private String amount;
	/**
	 * Null when the key is absent from the JSON.
	 */
	private BonusType type;
	/**
	 * Boxed, so null means no track count was sent.
	 */
	private Integer numberOfTracks;
	
	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}
	/**
	 * @param amount the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}
	/**
	 * @return the type
	 */
	public BonusType getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(BonusType type) {
		this.type = type;
	}
	/**
	 * @return the numberOfTracks
	 */
	public Integer getNumberOfTracks() {
		return numberOfTracks;
	}
	/**
	 * @param numberOfTracks the numberOfTracks to set
	 */
	public void setNumberOfTracks(Integer numberOfTracks) {
		this.numberOfTracks = numberOfTracks;
	}
	
}
