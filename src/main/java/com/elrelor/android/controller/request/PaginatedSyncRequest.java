/*
 * Holds a last sync date, a paging date and an entity paging object, all set by the single
 * constructor. No no-argument constructor is declared, so all three values must be passed up
 * front, null included.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.EntityPagingIn;

import java.util.Date;

public class PaginatedSyncRequest {

    /**
     * Date is mutable and the getter returns the stored reference, so changing the returned Date
     * changes this request too.
     */
    private Date lastSyncDate;

    private Date pagingDate;

    private EntityPagingIn paging;

    public PaginatedSyncRequest(Date lastSyncDate, Date pagingDate, EntityPagingIn paging) {
        this.lastSyncDate = lastSyncDate;
        this.pagingDate = pagingDate;
        this.paging = paging;
    }

    public Date getLastSyncDate() {
        return lastSyncDate;
    }

    public void setLastSyncDate(Date lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    public Date getPagingDate() {
        return pagingDate;
    }

    public void setPagingDate(Date pagingDate) {
        this.pagingDate = pagingDate;
    }

    public EntityPagingIn getPaging() {
        return paging;
    }

    public void setPaging(EntityPagingIn paging) {
        this.paging = paging;
    }
}
