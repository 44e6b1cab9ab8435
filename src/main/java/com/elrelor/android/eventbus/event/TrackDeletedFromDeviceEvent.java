package com.elrelor.android.eventbus.event;

/**
 * Does not say which track; subscribers get only the event type.
 */
public class TrackDeletedFromDeviceEvent {
    public TrackDeletedFromDeviceEvent() {
        // Nothing to do.
    }
}
