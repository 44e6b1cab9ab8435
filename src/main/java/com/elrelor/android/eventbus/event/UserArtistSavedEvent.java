package com.elrelor.android.eventbus.event;

import com.elrelor.android.persistence.model.UserArtist;

/**
 * Event to be posted when the user saves an Artist in the "userArtist" table.
 */
public class UserArtistSavedEvent {

    private UserArtist userArtist;

    /**
     * The UserArtist is held by reference, so subscribers see any later changes made to it.
     */
    public UserArtistSavedEvent(UserArtist userArtist) {
        this.userArtist = userArtist;
    }

    public UserArtist getUserArtist() {
        return userArtist;
    }

    public void setUserArtist(UserArtist userArtist) {
        this.userArtist = userArtist;
    }
}
