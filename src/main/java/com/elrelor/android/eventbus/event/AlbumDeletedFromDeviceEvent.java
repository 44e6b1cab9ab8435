package com.elrelor.android.eventbus.event;

/**
 * Does not say which album, unlike AlbumRemovedFromDeviceEvent, which carries a UserRelease.
 */
public class AlbumDeletedFromDeviceEvent {
    // Occurs when an album has been deleted from the phone.
    public AlbumDeletedFromDeviceEvent() {
        // Nothing to do.
    }
}
