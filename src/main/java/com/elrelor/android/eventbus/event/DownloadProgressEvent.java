/*
 * Carries one user track reference, stored and returned as is, so receivers see the same object
 * the sender passed.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.persistence.model.UserTrack;

public class DownloadProgressEvent {
    private UserTrack userTrack;

    public DownloadProgressEvent(UserTrack userTrack) {
        this.userTrack = userTrack;
    }

    public UserTrack getUserTrack() {
        return userTrack;
    }
}
