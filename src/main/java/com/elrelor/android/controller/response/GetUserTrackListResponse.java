/*
 * Carries a list of user tracks and a boxed total count on the user-content response base.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.UserTrack;

import java.util.List;

public class GetUserTrackListResponse extends UserContentResponse {
    private List<UserTrack> userTrackList;
    /**
     * Null until set, which is distinct from a total of zero.
     */
    private Integer totalCount;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<UserTrack> getUserTrackList() {
        return userTrackList;
    }

    public void setUserTrackList(List<UserTrack> userTrackList) {
        this.userTrackList = userTrackList;
    }
}
