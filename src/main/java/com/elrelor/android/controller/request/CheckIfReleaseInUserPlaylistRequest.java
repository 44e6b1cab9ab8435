/*
 * Request body asking whether a release is in a given user playlist. Both ids come in through the
 * constructor unchecked, so null values pass through as they are, and the setters may replace
 * them.
 */
package com.elrelor.android.controller.request;

public class CheckIfReleaseInUserPlaylistRequest {

    private Long releaseId;

    private Long userPlaylistId;

    public CheckIfReleaseInUserPlaylistRequest(final Long releaseId, final Long userPlaylistId) {
        this.releaseId = releaseId;
        this.userPlaylistId = userPlaylistId;
    }

    public Long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(final Long releaseId) {
        this.releaseId = releaseId;
    }

    public Long getUserPlaylistId() {
        return userPlaylistId;
    }

    public void setUserPlaylistId(final Long userPlaylistId) {
        this.userPlaylistId = userPlaylistId;
    }
}
