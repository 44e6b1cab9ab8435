/*
 * Request body combining an optional String artist id with a Pagination value; two constructors
 * cover the cases with and without the artist id.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

public class GetUserReleaseListRequest {

    private String artistId;

    private Pagination pagination;

    /**
     * Leaves artistId null; use the two-argument constructor or setArtistId when an artist id is
     * needed.
     */
    public GetUserReleaseListRequest(final Pagination pagination) {
        this.pagination = pagination;
    }

    /**
     * Argument order is artist id first, then pagination.
     */
    public GetUserReleaseListRequest(final String artistId, final Pagination pagination) {
        this.artistId = artistId;
        this.pagination = pagination;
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
}
