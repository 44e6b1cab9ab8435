package com.elrelor.android.eventbus.event;

import com.elrelor.android.persistence.model.UserRelease;

/**
 * Event posted when an album is removed from the user's device.
 */
public class AlbumRemovedFromDeviceEvent {

    private UserRelease userRelease;

    /**
     * Stored without a null check; getUserRelease returns this same reference, not a copy.
     */
    public AlbumRemovedFromDeviceEvent(UserRelease userRelease) {
        this.userRelease = userRelease;
    }

    public UserRelease getUserRelease() {
        return userRelease;
    }

    public void setUserRelease(UserRelease userRelease) {
        this.userRelease = userRelease;
    }
}
