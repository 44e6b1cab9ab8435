/*
 * Account response with the signed-in user's profile and account state: contact and avatar data,
 * country, consent flags, saved credentials and payment state, balance and credit, cloud track
 * count, benefits and migration origin. It extends AccountResponse, so the signUp flag and the
 * common status and text come with it. Every field is a plain property with a getter and setter,
 * and none is validated here.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.UserBenefits;
import com.elrelor.android.controller.model.WalletBalance;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * Extra JSON properties are skipped during Jackson deserialization instead of causing an error.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class GetUserDetailsResponse extends AccountResponse {

    private String email;
    private String fullName;
    private String avatarUrl;
    private String avatarInitials;
    /**
     * Stored and returned as given; no format is checked here.
     */
    private String snid;
    private String countryCode;
    /**
     * Each primitive boolean here defaults to false when the JSON omits it, so a missing flag
     * cannot be told apart from an explicit false.
     */
    private boolean optInToMarketingEmails;
    /**
     * creationDate and lastSeen are separate Date values; their order is not checked.
     */
    private Date creationDate;
    private Date lastSeen;
    private boolean passwordSaved;
    private boolean agreedToTerms;
    private boolean paymentMethodSaved;
    private boolean boosterPromotionEnabled;
    private boolean subscriptionPurchaseAllowed;
    /**
     * Structured WalletBalance object, held apart from the text availableCredit and the currency
     * string below; nothing here keeps the three consistent.
     */
    private WalletBalance balance;
    /**
     * Held as a String, so it must be parsed before arithmetic.
     */
    private String availableCredit;
    private String currency;
    /**
     * Primitive int that reads 0 when unset.
     */
    private int tracksStoredInCloud;
    private UserBenefits userBenefits;
    /**
     * Null unless the payload supplies it; kept as plain text.
     */
    private String migratedFrom;
    private boolean emuQualified;

    /**
     * The accessors are not in field order, so find them by name.
     */
    public boolean isSubscriptionPurchaseAllowed() {
        return subscriptionPurchaseAllowed;
    }

    public void setSubscriptionPurchaseAllowed(boolean subscriptionPurchaseAllowed) {
        this.subscriptionPurchaseAllowed = subscriptionPurchaseAllowed;
    }

    public String getMigratedFrom() {
        return migratedFrom;
    }

    public void setMigratedFrom(String migratedFrom) {
        this.migratedFrom = migratedFrom;
    }

    public boolean isPaymentMethodSaved() {
        return paymentMethodSaved;
    }

    public void setPaymentMethodSaved(boolean paymentMethodSaved) {
        this.paymentMethodSaved = paymentMethodSaved;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getSnid() {
        return snid;
    }

    public void setSnid(String snid) {
        this.snid = snid;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isOptInToMarketingEmails() {
        return optInToMarketingEmails;
    }

    public void setOptInToMarketingEmails(boolean optInToMarketingEmails) {
        this.optInToMarketingEmails = optInToMarketingEmails;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(Date lastSeen) {
        this.lastSeen = lastSeen;
    }

    public boolean isPasswordSaved() {
        return passwordSaved;
    }

    public void setPasswordSaved(boolean passwordSaved) {
        this.passwordSaved = passwordSaved;
    }

    public boolean isAgreedToTerms() {
        return agreedToTerms;
    }

    public void setAgreedToTerms(boolean agreedToTerms) {
        this.agreedToTerms = agreedToTerms;
    }

    public boolean isBoosterPromotionEnabled() {
        return boosterPromotionEnabled;
    }

    public void setBoosterPromotionEnabled(boolean boosterPromotionEnabled) {
        this.boosterPromotionEnabled = boosterPromotionEnabled;
    }

    public WalletBalance getBalance() {
        return balance;
    }

    public void setBalance(WalletBalance balance) {
        this.balance = balance;
    }

    public String getAvailableCredit() {
        return availableCredit;
    }

    public void setAvailableCredit(String availableCredit) {
        this.availableCredit = availableCredit;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getTracksStoredInCloud() {
        return tracksStoredInCloud;
    }

    public void setTracksStoredInCloud(int tracksStoredInCloud) {
        this.tracksStoredInCloud = tracksStoredInCloud;
    }

    public UserBenefits getUserBenefits() {
        return userBenefits;
    }

    public void setUserBenefits(UserBenefits userBenefits) {
        this.userBenefits = userBenefits;
    }

    /**
     * Standard is-prefixed boolean getter, so Jackson maps it to the emuQualified property.
     */
    public boolean isEmuQualified() {
        return emuQualified;
    }

    public void setEmuQualified(boolean emuQualified) {
        this.emuQualified = emuQualified;
    }

    /**
     * Kept separately from avatarUrl; this class does not derive one from the other.
     */
    public String getAvatarInitials() {
        return avatarInitials;
    }

    public void setAvatarInitials(String avatarInitials) {
        this.avatarInitials = avatarInitials;
    }
}
