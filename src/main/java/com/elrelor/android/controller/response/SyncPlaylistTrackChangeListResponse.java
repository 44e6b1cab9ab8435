/*
 * Carries playlist track changes for a sync: a list of changed playlist tracks, the dates
 * modifiedSince and untilDate, and a total count. Its layout mirrors
 * SyncPlaylistChangeListResponse, with playlist tracks in place of playlists.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.ChangedUserPlaylistTrack;

import java.util.ArrayList;
import java.util.Date;

public class SyncPlaylistTrackChangeListResponse extends CommonResponse {
    /**
     * Primitive int, so it reads 0 when unset rather than null.
     */
    private int totalCount;
    private Date modifiedSince;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList.
     */
    private ArrayList<ChangedUserPlaylistTrack> changedUserPlaylistTrackList;
    private Date untilDate;

    /**
     * An explicit no-argument constructor that does the same as the default one; Jackson can use
     * it to create the object before calling the setters.
     */
    public SyncPlaylistTrackChangeListResponse() {
    }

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

    public ArrayList<ChangedUserPlaylistTrack> getChangedUserPlaylistTrackList() {
        return changedUserPlaylistTrackList;
    }

    public void setChangedUserPlaylistTrackList(ArrayList<ChangedUserPlaylistTrack> changedUserPlaylistTrackList) {
        this.changedUserPlaylistTrackList = changedUserPlaylistTrackList;
    }

}
