package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Pricing implements Serializable {

	@Expose
	@Deprecated()
	private String memberPrice;

	@Expose
	@Deprecated()
	private String nonMemberPrice;

	/**
	 * Price values are kept as text and not parsed here.
	 */
	private String price;
	
	private String strikeOutPrice;
	
	private String pricingTier;
	
	/**
	 * Boxed, so null means no discount was sent.
	 */
	private Integer percentDiscount;
	

	/**
	 * @return the memberPrice
	 */
	public String getMemberPrice() {
		return memberPrice;
	}

	/**
	 * @param memberPrice the memberPrice to set
	 */
	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}

	/**
	 * @return the nonMemberPrice
	 */
	public String getNonMemberPrice() {
		return nonMemberPrice;
	}

	/**
	 * @param nonMemberPrice the nonMemberPrice to set
	 */
	public void setNonMemberPrice(String nonMemberPrice) {
		this.nonMemberPrice = nonMemberPrice;
	}

	/**
	 * @return the price
	 */
	public String getPrice() {
		return price;
	}

	/**
	 * @param price the price to set
	 */
	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * @return the strikeOutPrice
	 */
	public String getStrikeOutPrice() {
		return strikeOutPrice;
	}

	/**
	 * @param strikeOutPrice the strikeOutPrice to set
	 */
	public void setStrikeOutPrice(String strikeOutPrice) {
		this.strikeOutPrice = strikeOutPrice;
	}

	/**
	 * @return the pricingTier
	 */
	public String getPricingTier() {
		return pricingTier;
	}

	/**
	 * @param pricingTier the pricingTier to set
	 */
	public void setPricingTier(String pricingTier) {
		this.pricingTier = pricingTier;
	}

	/**
	 * @return the percentDiscount
	 */
	public Integer getPercentDiscount() {
		return percentDiscount;
	}

	/**
	 * @param percentDiscount the percentDiscount to set
	 */
	public void setPercentDiscount(Integer percentDiscount) {
		this.percentDiscount = percentDiscount;
	}
	
	
	
	

}
