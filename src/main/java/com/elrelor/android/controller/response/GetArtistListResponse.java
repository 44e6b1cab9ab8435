/*
 * Extends AlgoliaResponse with a list of Artist values; the list is null until setArtistList
 * stores one.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.Artist;

import java.util.List;

public class GetArtistListResponse extends AlgoliaResponse {

    private List<Artist> artistList;

    public List<Artist> getArtistList() {
        return artistList;
    }

    public void setArtistList(List<Artist> artistList) {
        this.artistList = artistList;
    }
}
