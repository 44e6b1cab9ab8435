package com.elrelor.android.eventbus.event;

/**
 * Event to be posted when the user's T&Cs have expired.
 */
public class TermsAndConditionsEvent {
    /**
     * No payload; every posted instance carries the same meaning.
     */
    public TermsAndConditionsEvent() {
        // Nothing to do.
    }
}
