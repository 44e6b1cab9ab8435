/*
 * Request body that moves one playlist entry, named by its user-playlist-track id, to a new
 * position.
 */
package com.elrelor.android.controller.request;

public class ChangeUserTrackPositionRequest {

    private Long userPlaylistTrackId;

    private Integer position;

    /**
     * The newPosition argument is stored in position, which is the name the getter and setter use.
     */
    public ChangeUserTrackPositionRequest(Long userPlaylistTrackId, Integer newPosition) {
        this.userPlaylistTrackId = userPlaylistTrackId;
        this.position = newPosition;
    }

    public Long getUserPlaylistTrackId() {
        return userPlaylistTrackId;
    }

    public void setUserPlaylistTrackId(final Long userPlaylistTrackId) {
        this.userPlaylistTrackId = userPlaylistTrackId;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(final Integer position) {
        this.position = position;
    }

}
