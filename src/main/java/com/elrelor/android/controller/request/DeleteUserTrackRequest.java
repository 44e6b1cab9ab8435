/*
 * Request body carrying the Long id of one user track to delete, set by the constructor.
 */
package com.elrelor.android.controller.request;

public class DeleteUserTrackRequest {

    private Long userTrackId;

    public DeleteUserTrackRequest(final Long userTrackId) {
        this.userTrackId = userTrackId;
    }

    public Long getUserTrackId() {
        return userTrackId;
    }

    public void setUserTrackId(final Long userTrackId) {
        this.userTrackId = userTrackId;
    }
}
