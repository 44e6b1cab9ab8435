/*
 * Request body holding one Long release id, set by the constructor and replaceable through
 * setReleaseId; null is accepted unchanged.
 */
package com.elrelor.android.controller.request;

public class GetUserReleaseDetailsRequest {

    private Long releaseId;

    public GetUserReleaseDetailsRequest(final Long releaseId) {
        this.releaseId = releaseId;
    }

    public Long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(final Long releaseId) {
        this.releaseId = releaseId;
    }
}
