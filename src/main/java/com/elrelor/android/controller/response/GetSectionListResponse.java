/*
 * Extends CatalogResponse with a list of Section values, null until setSectionList stores one.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.Section;

import java.util.List;

public class GetSectionListResponse extends CatalogResponse {

    private List<Section> sectionList;

    public List<Section> getSectionList() {
        return sectionList;
    }

    public void setSectionList(List<Section> sectionList) {
        this.sectionList = sectionList;
    }
}
