/*
 * Carries a list of user artists together with a paging date, a sync date and a total item count,
 * on the user-content response base.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.UserArtist;

import java.util.Date;
import java.util.List;

public class PaginatedSyncResponse extends UserContentResponse {
    private List<UserArtist> userArtistList;
    /**
     * Kept apart from syncDate; the two dates are independent fields, and either stays null when
     * not set.
     */
    private Date pagingDate;
    /**
     * Boxed, so it is null when absent rather than zero; nothing here ties it to the size of the
     * artist list.
     */
    private Integer totalItemsCount;
    private Date syncDate;

    public List<UserArtist> getUserArtistList() {
        return userArtistList;
    }

    public void setUserArtistList(List<UserArtist> userArtistList) {
        this.userArtistList = userArtistList;
    }

    public Date getPagingDate() {
        return pagingDate;
    }

    public void setPagingDate(Date pagingDate) {
        this.pagingDate = pagingDate;
    }

    public Integer getTotalItemsCount() {
        return totalItemsCount;
    }

    public void setTotalItemsCount(Integer totalItemsCount) {
        this.totalItemsCount = totalItemsCount;
    }

    public Date getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(Date syncDate) {
        this.syncDate = syncDate;
    }
}
