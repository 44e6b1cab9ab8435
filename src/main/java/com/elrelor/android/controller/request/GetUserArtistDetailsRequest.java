/*
 * Request body holding one artist id, typed as String rather than Long, set at construction and
 * replaceable through setArtistId.
 */
package com.elrelor.android.controller.request;

public class GetUserArtistDetailsRequest {

    private String artistId;

    public GetUserArtistDetailsRequest(final String artistId) {
        this.artistId = artistId;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(final String artistId) {
        this.artistId = artistId;
    }
}
