/*
 * Request body wrapping one Pagination value, passed to the constructor and swappable through
 * setPagination; the object is stored by reference, not copied.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

public class GetUserArtistListRequest {

    private Pagination pagination;

    public GetUserArtistListRequest(final Pagination pagination) {
        this.pagination = pagination;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(final Pagination pagination) {
        this.pagination = pagination;
    }
}
