package com.elrelor.android.controller.request;

import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.CatalogFilter;

public class SaveFilterRequest {

    private String name;

    private SortField sortField;

    private CatalogFilter filter;

    public SaveFilterRequest(final String name, final SortField sortField, final CatalogFilter filter) {
        this.name = name;
        this.sortField = sortField;
        this.filter = filter;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public SortField getSortField() {
        return sortField;
    }

    public void setSortField(final SortField sortField) {
        this.sortField = sortField;
    }

    public CatalogFilter getFilter() {
        return filter;
    }

    public void setFilter(final CatalogFilter filter) {
        this.filter = filter;
    }
}
