/*
 * Request payload naming the release to delete by its boxed Long id, which is set through the
 * constructor or the setter.
 */
package com.elrelor.android.controller.request;

public class DeleteAlbumRequest {

    private Long releaseId;

    public DeleteAlbumRequest(final Long releaseId) {
        this.releaseId = releaseId;
    }

    public Long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(final Long releaseId) {
        this.releaseId = releaseId;
    }
}
