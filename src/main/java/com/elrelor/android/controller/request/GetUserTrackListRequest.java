/*
 * Request body pairing a String artist id with a Pagination value, each with its own getter and
 * setter.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

public class GetUserTrackListRequest {

    private String artistId;

    private Pagination pagination;

    /**
     * The only constructor, so artistId stays null until setArtistId is called.
     */
    public GetUserTrackListRequest(final Pagination pagination) {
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
