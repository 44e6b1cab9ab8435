package com.elrelor.android.eventbus.event;

/**
 * Marker event with no payload; only its type tells subscribers anything.
 */
public class ExtraCreditPurchasedEvent {
    public ExtraCreditPurchasedEvent() {
        // Nothing to do.
    }
}
