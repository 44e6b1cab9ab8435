/*
 * Mutable pair of a subscription and the available credit, both set in one constructor call.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.controller.model.Subscription;

/**
 * Event to be posted when the subscription object has loaded.
 */
public class SubscriptionLoadedEvent {

    /**
     * Credit is held as a String, so no number parsing or formatting happens here.
     */
    private String availableCredit;
    private Subscription subscription;

    public SubscriptionLoadedEvent(String availableCredit, Subscription subscription) {
        this.availableCredit = availableCredit;
        this.subscription = subscription;
    }

    public String getAvailableCredit() {
        return availableCredit;
    }

    public void setAvailableCredit(String availableCredit) {
        this.availableCredit = availableCredit;
    }

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }
}
