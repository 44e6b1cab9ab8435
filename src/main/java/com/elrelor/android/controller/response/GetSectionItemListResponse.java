/*
 * Catalog response returning a list of section items, with providerError available from
 * CatalogResponse.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.SectionItem;

import java.util.List;

public class GetSectionItemListResponse extends CatalogResponse {

    /**
     * Stored as the caller's list reference and null until set.
     */
    private List<SectionItem> sectionItemList;

    public List<SectionItem> getSectionItemList() {
        return sectionItemList;
    }

    public void setSectionItemList(List<SectionItem> sectionItemList) {
        this.sectionItemList = sectionItemList;
    }
}
