/*
 * Response with subscription details: available credit, the date the credit refreshes and the
 * Subscription model.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.Subscription;

import java.util.Date;

public class GetSubscriptionDetailsResponse extends CommonResponse {

    /**
     * Held as a String, not a number, so callers must parse it before doing arithmetic.
     */
    private String availableCredit;
    /**
     * Plain java.util.Date, may be null when unset.
     */
    private Date creditRefreshDate;
    private Subscription subscription;

    public String getAvailableCredit() {
        return availableCredit;
    }

    public void setAvailableCredit(String availableCredit) {
        this.availableCredit = availableCredit;
    }

    public Date getCreditRefreshDate() {
        return creditRefreshDate;
    }

    public void setCreditRefreshDate(Date creditRefreshDate) {
        this.creditRefreshDate = creditRefreshDate;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
}
