/*
 * Request body holding a single Long release id, supplied at construction and replaceable through
 * setReleaseId; nothing rejects null.
 */
package com.elrelor.android.controller.request;

public class GetReleaseDetailsRequest {

    private Long releaseId;

    public GetReleaseDetailsRequest(final Long releaseId) {
        this.releaseId = releaseId;
    }

    public Long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(final Long releaseId) {
        this.releaseId = releaseId;
    }
}
