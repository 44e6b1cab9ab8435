/*
 * Request payload holding a string artist id, which can be set only through the setter.
 */
package com.elrelor.android.controller.request;

public class GetArtistBioRequest {

    private String artistId;

    public String getArtistId() {
        return artistId;
    }

    public void setArtistId(final String artistId) {
        this.artistId = artistId;
    }
}
