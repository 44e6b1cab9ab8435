/*
 * Request body asking for one page of reviews of a release. The constructor sets both the release
 * id and the paging values, and either may be null.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

public class GetReleaseReviewListRequest {

    private Long releaseId;

    private Pagination pagination;

    public GetReleaseReviewListRequest(final Long releaseId, final Pagination pagination) {
        this.releaseId = releaseId;
        this.pagination = pagination;
    }

    public Long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(final Long releaseId) {
        this.releaseId = releaseId;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(final Pagination pagination) {
        this.pagination = pagination;
    }
}
