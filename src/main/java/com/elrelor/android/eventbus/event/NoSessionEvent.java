package com.elrelor.android.eventbus.event;

/**
 * Event to be posted whenever a no session error is found in the web services responses. For
 * example, if the user logs into another device and the token is replaced, then the other devices
 * would start receiving this response.
 */
public class NoSessionEvent {
    /**
     * No payload, so every instance is interchangeable for subscribers.
     */
    public NoSessionEvent() {
        // Nothing to do.
    }
}
