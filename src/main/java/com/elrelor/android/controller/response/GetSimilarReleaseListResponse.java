/*
 * Extends CatalogResponse with a list of Release values, which stays null until setReleaseList
 * runs.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.Release;

import java.util.List;

public class GetSimilarReleaseListResponse extends CatalogResponse {

    private List<Release> releaseList;

    public List<Release> getReleaseList() {
        return releaseList;
    }

    public void setReleaseList(List<Release> releaseList) {
        this.releaseList = releaseList;
    }
}
