/*
 * Request body wrapping a single Pagination value from the constructor, replaceable through
 * setPagination; the same object the caller passed is kept, not a copy.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

public class GetUserPlaylistListRequest {

    private Pagination pagination;

    public GetUserPlaylistListRequest(final Pagination pagination) {
        this.pagination = pagination;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(final Pagination pagination) {
        this.pagination = pagination;
    }
}
