/*
 * Extends CatalogResponse with a single Artist value that is null until setArtist runs.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.Artist;

public class GetArtistDetailsResponse extends CatalogResponse {

    private Artist artist;

    public Artist getArtist() {
        return artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }
}
