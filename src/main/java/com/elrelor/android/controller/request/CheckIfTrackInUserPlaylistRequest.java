/*
 * Request body asking whether a user track is in a given user playlist. The constructor takes the
 * track id first and the playlist id second; nothing here checks either value for null.
 */
package com.elrelor.android.controller.request;

public class CheckIfTrackInUserPlaylistRequest {

    private Long userTrackId;

    private Long userPlaylistId;

    public CheckIfTrackInUserPlaylistRequest(final Long userTrackId, final Long userPlaylistId) {
        this.userTrackId = userTrackId;
        this.userPlaylistId = userPlaylistId;
    }

    public Long getUserPlaylistId() {
        return userPlaylistId;
    }

    public void setUserPlaylistId(final Long userPlaylistId) {
        this.userPlaylistId = userPlaylistId;
    }

    public Long getUserTrackId() {
        return userTrackId;
    }

    public void setUserTrackId(final Long userTrackId) {
        this.userTrackId = userTrackId;
    }
}
