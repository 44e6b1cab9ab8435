/*
 * Request body asking for one page of items in a section chosen by its String name rather than by
 * the id that GetSectionItemListRequest takes.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

public class GetSectionItemListBySectionNameRequest {

    private String sectionName;

    private Pagination pagination;

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(final Pagination pagination) {
        this.pagination = pagination;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(final String sectionName) {
        this.sectionName = sectionName;
    }
}
