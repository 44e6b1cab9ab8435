package com.elrelor.android.eventbus.event;

import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;

/**
 * Event to be posted when the current track's metadata is ready, carrying the track and its
 * user track data.
 */
public class PlayerMetadataUpdate {
    private Track track;
    private UserTrack userTrack;

    /**
     * Both arguments are stored as given; neither is checked for null or for matching the other.
     */
    public PlayerMetadataUpdate(Track track, UserTrack userTrack) {
        this.track = track;
        this.userTrack = userTrack;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public UserTrack getUserTrack() {
        return userTrack;
    }

    public void setUserTrack(UserTrack userTrack) {
        this.userTrack = userTrack;
    }
}
