package com.elrelor.android.eventbus.event;

/**
 * No payload; the event type alone tells subscribers an update is needed.
 */
public class UpdateAppEvent {
    // Occurs when a required update of the app is available.
    public UpdateAppEvent() {
        // Nothing to do.
    }
}
