/*
 * Carries a list of playlists together with a separate total count, on top of the fields inherited
 * from CommonResponse.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.Playlist;

import java.util.List;

public class GetUserPlaylistListResponse extends CommonResponse {
    private List<Playlist> userPlaylistList;
    /**
     * Boxed, so it stays null when unset; unboxing it into an int without a check would throw.
     */
    private Integer totalCount;

    public List<Playlist> getUserPlaylistList() {
        return userPlaylistList;
    }

    public void setUserPlaylistList(List<Playlist> userPlaylistList) {
        this.userPlaylistList = userPlaylistList;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
