package com.elrelor.android.eventbus.event;

public class SubscriptionUpdatedEvent {
    /**
     * No payload; posting it only signals that the subscription changed.
     */
    public SubscriptionUpdatedEvent() {
        // Nothing to do.
    }
}
