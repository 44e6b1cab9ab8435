package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FormatPricing implements Serializable {
	
	/**
	 * Boxed ids stay null when the key is absent, unlike the primitive onSale.
	 */
	@Expose
	private Integer formatId;
	
	@Expose
	private Integer packageId;
	
	@Expose
	private String formatDescription;
	
	/**
	 * Deprecated but still exposed, so it is still read and written by both JSON mappings.
	 */
	@Expose
	@Deprecated()
	private String memberPrice;
	
	@Expose
	@Deprecated()
	private String nonMemberPrice;
	
	/**
	 * Currency is kept as raw text and is not validated here.
	 */
	@Expose
	private String currency;
	
	/**
	 * Each price slot is its own Pricing object and may be null independently of the others.
	 */
	@Expose
	private Pricing regularPrice;
	
	@Expose
	private Pricing salePrice;
	
	/**
	 * This is eMusic Qualified sale price.
	 */
	@Expose
	private Pricing emuQualifiedSalePrice;
	
	/**
	 * This is effective price of the format.
	 */
	@Expose
	private Pricing effectivePrice;
	
	/**
	 * Primitive, so an absent key reads as false.
	 */
	@Expose
	@Deprecated()
	private boolean onSale;
	
	@Expose 
	private Pricing displayPrice;
	
	
	/**
	 * @return the formatId
	 */
	public Integer getFormatId() {
		return formatId;
	}
	/**
	 * @param formatId the formatId to set
	 */
	public void setFormatId(Integer formatId) {
		this.formatId = formatId;
	}
	/**
	 * @return the packageId
	 */
	public Integer getPackageId() {
		return packageId;
	}
	/**
	 * @param packageId the packageId to set
	 */
	public void setPackageId(Integer packageId) {
		this.packageId = packageId;
	}
	/**
	 * @return the formatDescription
	 */
	public String getFormatDescription() {
		return formatDescription;
	}
	/**
	 * @param formatDescription the formatDescription to set
	 */
	public void setFormatDescription(String formatDescription) {
		this.formatDescription = formatDescription;
	}
	/**
	 * @return the memberPrice
	 */
	@Deprecated()
	public String getMemberPrice() {
		return memberPrice;
	}
	/**
	 * @param memberPrice the memberPrice to set
	 */
	@Deprecated()
	public void setMemberPrice(String memberPrice) {
		this.memberPrice = memberPrice;
	}
	/**
	 * @return the nonMemberPrice
	 */
	@Deprecated()
	public String getNonMemberPrice() {
		return nonMemberPrice;
	}
	/**
	 * @param nonMemberPrice the nonMemberPrice to set
	 */
	@Deprecated()
	public void setNonMemberPrice(String nonMemberPrice) {
		this.nonMemberPrice = nonMemberPrice;
	}
	/**
	 * @return the currency
	 */
	public String getCurrency() {
		return currency;
	}
	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	/**
	 * @return the regularPrice
	 */
	public Pricing getRegularPrice() {
		return regularPrice;
	}
	/**
	 * @param regularPrice the regularPrice to set
	 */
	public void setRegularPrice(Pricing regularPrice) {
		this.regularPrice = regularPrice;
	}
	/**
	 * @return the salePrice
	 */
	public Pricing getSalePrice() {
		return salePrice;
	}
	/**
	 * @param salePrice the salePrice to set
	 */
	public void setSalePrice(Pricing salePrice) {
		this.salePrice = salePrice;
	}
	/**
	 * @return the emuQualifiedSalePrice
	 */
	public Pricing getEmuQualifiedSalePrice() {
		return emuQualifiedSalePrice;
	}
	/**
	 * @param emuQualifiedSalePrice the emuQualifiedSalePrice to set
	 */
	public void setEmuQualifiedSalePrice(Pricing emuQualifiedSalePrice) {
		this.emuQualifiedSalePrice = emuQualifiedSalePrice;
	}
	
	/**
	 * @return the onSale
	 * @see #getEffectivePrice()
	 */
	public boolean isOnSale() {
		// The field is deprecated but these accessors are not marked deprecated.
		return onSale;
	}
	/**
	 * @param onSale the onSale to set
	 */
	public void setOnSale(boolean onSale) {
		this.onSale = onSale;
	}
	
	/**
	 * @return the effectivePrice
	 */
	public Pricing getEffectivePrice() {
		return effectivePrice;
	}
	/**
	 * @param effectivePrice the effectivePrice to set
	 */
	public void setEffectivePrice(Pricing effectivePrice) {
		this.effectivePrice = effectivePrice;
	}
	
	/**
	 * @return the displayPrice
	 */
	public Pricing getDisplayPrice() {
		return displayPrice;
	}
	
	/**
	 * @param displayPrice the displayPrice to set
	 */
	public void setDisplayPrice(Pricing displayPrice) {
		this.displayPrice =displayPrice;
	}
	
}
