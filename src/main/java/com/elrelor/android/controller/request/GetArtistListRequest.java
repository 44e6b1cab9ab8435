/*
 * Request payload that pairs pagination with catalogue filters for an artist listing.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.controller.model.Pagination;

public class GetArtistListRequest {

    /**
     * Both fields stay null until their setters run, since there is no constructor that takes
     * them.
     */
    private Pagination pagination;

    private CatalogFilter filters;

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(final Pagination pagination) {
        this.pagination = pagination;
    }

    public CatalogFilter getFilters() {
        return filters;
    }

    public void setFilters(final CatalogFilter filters) {
        this.filters = filters;
    }
}
