/*
 * Request body holding one Long release id, given to the constructor and replaceable with
 * setReleaseId; a null id is stored as is.
 */
package com.elrelor.android.controller.request;

public class GetReleaseStatusRequest {

    private Long releaseId;

    public GetReleaseStatusRequest(final Long releaseId) {
        this.releaseId = releaseId;
    }

    public Long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(final Long releaseId) {
        this.releaseId = releaseId;
    }
}
