/*
 * Request body carrying one user-playlist-track id to delete.
 */
package com.elrelor.android.controller.request;

public class DeleteUserPlaylistTrackRequest {

    /**
     * This is the same kind of id that ChangeUserTrackPositionRequest uses, not the userTrackId
     * that DeleteUserTrackRequest carries.
     */
    private Long userPlaylistTrackId;

    public DeleteUserPlaylistTrackRequest(final Long userPlaylistTrackId) {
        this.userPlaylistTrackId = userPlaylistTrackId;
    }

    public Long getUserPlaylistTrackId() {
        return userPlaylistTrackId;
    }

    /**
     * @param userPlaylistTrackId the userPlaylistTrackId to set
     */
    public void setUserPlaylistTrackId(final Long userPlaylistTrackId) {
        this.userPlaylistTrackId = userPlaylistTrackId;
    }
}
