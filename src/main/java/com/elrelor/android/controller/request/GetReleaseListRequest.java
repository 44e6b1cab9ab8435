/*
 * Request body for a paged, filtered list of releases.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.controller.model.Pagination;

/**
 * With only the implicit no-argument constructor, every value must be set through the setters, so
 * any field not set stays null, or false for showCollaborationsOnly.
 */
public class GetReleaseListRequest {

    private Long labelId;

    /**
     * Typed String, unlike the Long labelId and excludedReleaseId, so callers must pass the artist
     * id as text.
     */
    private String artistId;

    private Pagination pagination;

    private CatalogFilter filters;

    /**
     * A primitive boolean, so it always holds true or false and is false unless
     * setShowCollaborationsOnly(true) is called.
     */
    private boolean showCollaborationsOnly;

    /**
     * One release id to leave out of the list; null unless set.
     */
    private Long excludedReleaseId;

    public Long getExcludedReleaseId() {
        return excludedReleaseId;
    }

    public void setExcludedReleaseId(final Long excludedReleaseId) {
        this.excludedReleaseId = excludedReleaseId;
    }

    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(final Long labelId) {
        this.labelId = labelId;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(final String artistId) {
        this.artistId = artistId;
    }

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

    public boolean isShowCollaborationsOnly() {
        return showCollaborationsOnly;
    }

    public void setShowCollaborationsOnly(final boolean showCollaborationsOnly) {
        this.showCollaborationsOnly = showCollaborationsOnly;
    }
}
