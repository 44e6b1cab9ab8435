/*
 * Request body asking for one page of items in a section chosen by its String id. Both fields
 * start null and are set through setters.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

public class GetSectionItemListRequest {

    private String sectionId;

    private Pagination pagination;

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(final Pagination pagination) {
        this.pagination = pagination;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(final String sectionId) {
        this.sectionId = sectionId;
    }
}
