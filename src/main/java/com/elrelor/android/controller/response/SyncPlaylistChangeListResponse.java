/*
 * Carries playlist changes for a sync: a list of changed playlists, the dates modifiedSince and
 * untilDate, and a total count, on top of the CommonResponse fields.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.ChangedUserPlaylist;

import java.util.ArrayList;
import java.util.Date;

public class SyncPlaylistChangeListResponse extends CommonResponse{
    /**
     * Primitive int, so it reads 0 when unset, unlike the boxed counts in several other responses.
     */
    private int totalCount;
    private Date modifiedSince;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList and the
     * getter hands back that same type.
     */
    private ArrayList<ChangedUserPlaylist> changedUserPlaylistList;
    private Date untilDate;

    public Date getUntilDate() {
        return untilDate;
    }

    public void setUntilDate(Date untilDate) {
        this.untilDate = untilDate;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public Date getModifiedSince() {
        return modifiedSince;
    }

    public void setModifiedSince(Date modifiedSince) {
        this.modifiedSince = modifiedSince;
    }

    public ArrayList<ChangedUserPlaylist> getChangedUserPlaylistList() {
        return changedUserPlaylistList;
    }

    public void setChangedUserPlaylistList(ArrayList<ChangedUserPlaylist> changedUserPlaylistList) {
        this.changedUserPlaylistList = changedUserPlaylistList;
    }
}
