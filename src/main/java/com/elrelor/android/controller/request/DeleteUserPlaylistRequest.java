/*
 * Request body carrying the Long id of one user playlist to delete; the constructor and setter
 * accept any value, including null.
 */
package com.elrelor.android.controller.request;

public class DeleteUserPlaylistRequest {

    private Long userPlaylistId;

    public DeleteUserPlaylistRequest(final Long userPlaylistId) {
        this.userPlaylistId = userPlaylistId;
    }

    public Long getUserPlaylistId() {
        return userPlaylistId;
    }

    public void setUserPlaylistId(final Long userPlaylistId) {
        this.userPlaylistId = userPlaylistId;
    }
}
