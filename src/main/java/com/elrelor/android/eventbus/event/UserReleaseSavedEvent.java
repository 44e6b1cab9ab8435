package com.elrelor.android.eventbus.event;

import com.elrelor.android.persistence.model.UserRelease;

/**
 * Event to be posted when the user saves a Release in the "userRelease" table.
 */
public class UserReleaseSavedEvent {

    private UserRelease userRelease;

    /**
     * Stored without a null check; subscribers receive the same UserRelease reference that was
     * saved.
     */
    public UserReleaseSavedEvent(UserRelease userRelease) {
        this.userRelease = userRelease;
    }

    public UserRelease getUserRelease() {
        return userRelease;
    }

    public void setUserRelease(UserRelease userRelease) {
        this.userRelease = userRelease;
    }
}
