/*
 * Request payload holding a string artist id, which can be given to the constructor or changed
 * later with the setter.
 */
package com.elrelor.android.controller.request;

public class GetArtistDetailsRequest {

    private String artistId;

    public GetArtistDetailsRequest(final String artistId) {
        this.artistId = artistId;
    }

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(final String artistId) {
        this.artistId = artistId;
    }
}
