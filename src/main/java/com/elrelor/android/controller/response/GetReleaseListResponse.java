/*
 * Extends AlgoliaResponse with a page of Release values and a separate total count.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.Release;

import java.util.List;

public class GetReleaseListResponse extends AlgoliaResponse {

    private List<Release> releaseList;
    /**
     * Set independently of releaseList, so a total of 120 can sit beside a list of 20; nothing
     * here derives one from the other.
     */
    private Integer totalCount;

    public List<Release> getReleaseList() {
        return releaseList;
    }

    public void setReleaseList(List<Release> releaseList) {
        this.releaseList = releaseList;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
