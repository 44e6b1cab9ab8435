/*
 * Request body pairing a user-track id with a target playlist id. One constructor fills both ids;
 * the no-argument one leaves both null so they can be filled through the setters.
 */
package com.elrelor.android.controller.request;

public class AddTrackToUserPlaylistRequest {

    private Long userTrackId;

    private Long userPlaylistId;

    public AddTrackToUserPlaylistRequest(final Long userTrackId, final Long userPlaylistId) {
        this.userTrackId = userTrackId;
        this.userPlaylistId = userPlaylistId;
    }

    public AddTrackToUserPlaylistRequest() {}

    public Long getUserTrackId() {
        return userTrackId;
    }

    public void setUserTrackId(final Long userTrackId) {
        this.userTrackId = userTrackId;
    }

    public Long getUserPlaylistId() {
        return userPlaylistId;
    }

    public void setUserPlaylistId(final Long userPlaylistId) {
        this.userPlaylistId = userPlaylistId;
    }
}
