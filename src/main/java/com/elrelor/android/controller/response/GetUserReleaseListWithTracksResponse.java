/*
 * Pairs a list of user releases with a boxed total count on the user-content response base; its
 * fields match those of GetUserReleaseListResponse.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.UserRelease;

import java.util.List;

public class GetUserReleaseListWithTracksResponse extends UserContentResponse {
    private List<UserRelease> userReleaseList;
    /**
     * Null until set; unboxing it into an int without a check would throw.
     */
    private Integer totalCount;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<UserRelease> getUserReleaseList() {
        return userReleaseList;
    }

    public void setUserReleaseList(List<UserRelease> userReleaseList) {
        this.userReleaseList = userReleaseList;
    }
}
