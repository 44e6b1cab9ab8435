/*
 * Carries the saved UserTrack by reference, with no way to replace it afterward.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.persistence.model.UserTrack;

public class UserTrackSavedEvent {
    private UserTrack userTrack;

    public UserTrackSavedEvent(UserTrack userTrack) {
        this.userTrack = userTrack;
    }

    public UserTrack getUserTrack() {
        return userTrack;
    }
}
