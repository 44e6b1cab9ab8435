/*
 * Holds a user's account record in the "user" table through ActiveAndroid and is read from JSON
 * with unknown keys ignored. Every field except passwordSaved is a column, so passwordSaved
 * survives only on the in-memory instance. getAvatarUrl resolves a relative avatar path against
 * ServerAddresses.BASE_URL, the same rule Track uses for its sample and cover URLs. The other
 * members are plain getters and setters over these fields.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.elrelor.android.controller.ServerAddresses;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@Table(name = "user")
@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends BaseModel {

    public boolean isSubscriptionPurchaseAllowed() {
        return subscriptionPurchaseAllowed;
    }

    public void setSubscriptionPurchaseAllowed(boolean susbcriptionPurchaseAllowed) {
        this.subscriptionPurchaseAllowed = susbcriptionPurchaseAllowed;
    }

    public boolean isFacebookActive() {
        return facebookActive;
    }

    public void setFacebookActive(boolean facebookActive) {
        this.facebookActive = facebookActive;
    }

    public boolean isGoogleActive() {
        return googleActive;
    }

    public void setGoogleActive(boolean googleActive) {
        this.googleActive = googleActive;
    }

    public boolean isPaymentMethodSaved() {
        return paymentMethodSaved;
    }

    public void setPaymentMethodSaved(boolean paymentMethodSaved) {
        this.paymentMethodSaved = paymentMethodSaved;
    }

    // Relative avatar URLs are resolved against the base URL
    public String getAvatarUrl() {
        // For example, "avatars/7.png" becomes BASE_URL's value with "avatars/7.png" appended
        // directly. A value with an http or https scheme is returned as is, and null stays null.
        if (avatarUrl != null && !avatarUrl.startsWith("http://") && !avatarUrl.startsWith("https://")) {
            return ServerAddresses.BASE_URL.getValue().concat(avatarUrl);
        }
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * The boolean columns are primitives, so any flag that is never set reads as false.
     */
    @Column
    private boolean subscriptionPurchaseAllowed;
    @Column
    private boolean facebookActive;
    @Column
    private boolean googleActive;
    @Column
    private boolean paymentMethodSaved;
    @Column
    private String snid;
    @Column
    private String avatarUrl;

    @Column
    private String name;

    @Column
    private String email;

    @Column
    private String password;

    /**
     * Starts as true, so a new User reports agreement unless JSON, the table or the setter sets it
     * false.
     */
    @Column
    private boolean agreedToTerms = true;

    @Column
    private String countryCode;

    @Column
    private boolean emuQualified;

    @Column
    private String initials;

    @Column
    private boolean boosterPromotionEnabled;

    /**
     * The field carries the "is" prefix itself, so its accessors are isCloudUnlimited and
     * setCloudUnlimited rather than a getter on the field name.
     */
    @Column
    private boolean isCloudUnlimited;

    /**
     * A primitive int, so a user whose limit was never set reads as 0 rather than null.
     */
    @Column
    private int cloudTrackLimit;

    /**
     * Not a column: the flag resets to false whenever the user is reloaded from the table.
     */
    private boolean passwordSaved;

    public String getSnid() {
        return snid;
    }

    public void setSnid(String snid) {
        this.snid = snid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isAgreedToTerms() {
        return agreedToTerms;
    }

    public void setAgreedToTerms(boolean agreedToTerms) {
        this.agreedToTerms = agreedToTerms;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isEmuQualified() {
        return emuQualified;
    }

    public void setEmuQualified(boolean emuQualified) {
        this.emuQualified = emuQualified;
    }

    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public boolean isPasswordSaved() {
        return passwordSaved;
    }

    public void setPasswordSaved(boolean passwordSaved) {
        this.passwordSaved = passwordSaved;
    }

    public boolean isBoosterPromotionEnabled() {
        return boosterPromotionEnabled;
    }

    public void setBoosterPromotionEnabled(boolean boosterPromotionEnabled) {
        this.boosterPromotionEnabled = boosterPromotionEnabled;
    }

    public boolean isCloudUnlimited() {
        return isCloudUnlimited;
    }

    public void setCloudUnlimited(boolean cloudUnlimited) {
        isCloudUnlimited = cloudUnlimited;
    }

    public int getCloudTrackLimit() {
        return cloudTrackLimit;
    }

    public void setCloudTrackLimit(int cloudTrackLimit) {
        this.cloudTrackLimit = cloudTrackLimit;
    }
}
