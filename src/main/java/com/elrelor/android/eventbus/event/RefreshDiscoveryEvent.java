package com.elrelor.android.eventbus.event;

/**
 * Event to be posted when the Discovery tabs need to be refreshed.
 */
public class RefreshDiscoveryEvent {
    /**
     * Carries nothing; the event type alone triggers the refresh.
     */
    public RefreshDiscoveryEvent() {
        // Nothing to do.
    }
}
