/*
 * Carries the user track named in the event, stored by reference and returned as is through
 * getUserTrack.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.persistence.model.UserTrack;

public class TrackRemovedFromDeviceEvent {
    private UserTrack userTrack;

    public TrackRemovedFromDeviceEvent(UserTrack userTrack) {
        this.userTrack = userTrack;
    }

    public UserTrack getUserTrack() {
        return userTrack;
    }
}
