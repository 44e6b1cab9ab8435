/*
 * Extends CatalogResponse with a list of Genre values, null until setGenreList stores one.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.Genre;

import java.util.List;

public class GetSubGenreListResponse extends CatalogResponse {

    private List<Genre> genreList;

    public List<Genre> getGenreList() {
        return genreList;
    }

    public void setGenreList(List<Genre> genreList) {
        this.genreList = genreList;
    }
}
