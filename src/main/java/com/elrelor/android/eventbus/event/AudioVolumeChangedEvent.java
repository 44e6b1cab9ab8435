package com.elrelor.android.eventbus.event;

/**
 * Holds no volume level; the event type alone signals the change.
 */
public class AudioVolumeChangedEvent {
    // Class used to notify that the volume on the current player has changed.
    public AudioVolumeChangedEvent() {
    }
}
