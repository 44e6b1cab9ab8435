package com.elrelor.android.eventbus.event;

/**
 * Event to be posted when the user's payment method is changed.
 */
public class PaymentMethodChangedEvent {
    /**
     * Empty marker event; the class type alone carries the meaning.
     */
    public PaymentMethodChangedEvent() {
        // Nothing to do.
    }
}
