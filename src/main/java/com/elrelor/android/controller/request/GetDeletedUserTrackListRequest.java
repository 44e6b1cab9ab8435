/*
 * Request body asking for deleted user tracks within a date window, from modifiedSince to
 * untilDate, one page at a time.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

import java.util.Date;

public class GetDeletedUserTrackListRequest {

    private Date modifiedSince;

    private Date untilDate;

    private Pagination pagination;

    /**
     * The paging argument is stored in pagination; any of the three values may be null because
     * none is checked.
     */
    public GetDeletedUserTrackListRequest(final Date modifiedSince,
                                          final Date untilDate,
                                          final Pagination paging) {
        this.modifiedSince = modifiedSince;
        this.untilDate = untilDate;
        this.pagination = paging;
    }

    /**
     * Leaves all three fields null so they can be filled through the setters.
     */
    public GetDeletedUserTrackListRequest() {}

    public Date getModifiedSince() {
        return modifiedSince;
    }

    public void setModifiedSince(final Date modifiedSince) {
        this.modifiedSince = modifiedSince;
    }

    public Date getUntilDate() {
        return untilDate;
    }

    public void setUntilDate(final Date untilDate) {
        this.untilDate = untilDate;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(final Pagination pagination) {
        this.pagination = pagination;
    }
}
