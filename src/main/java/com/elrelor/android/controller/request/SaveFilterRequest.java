/*
 * Request body bundling a filter name, a SortField and a CatalogFilter; all three come in through
 * the constructor and each can be replaced through its own setter.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.CatalogFilter;

public class SaveFilterRequest {

    private String name;

    private SortField sortField;

    /**
     * Typed CatalogFilter despite the plural name; held by reference, so later edits to that
     * object are visible through getFilters.
     */
    private CatalogFilter filters;

    public SaveFilterRequest(final String name, final SortField sortField, final CatalogFilter filters) {
        this.name = name;
        this.sortField = sortField;
        this.filters = filters;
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

    public CatalogFilter getFilters() {
        return filters;
    }

    public void setFilters(final CatalogFilter filters) {
        this.filters = filters;
    }
}
