/*
 * Card summary read from JSON, holding only the card type and a masked number; extra fields are
 * ignored.
 */
package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CreditCardDetails {

	private String cardType;

	/**
	 * Holds the number as already masked in the data; no masking happens here.
	 */
	private String maskedNumber;

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getMaskedNumber() {
		return maskedNumber;
	}

	public void setMaskedNumber(String maskedNumber) {
		this.maskedNumber = maskedNumber;
	}
}
