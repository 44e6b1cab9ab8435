/*
 * Returns a list of user releases plus a total count, built on the user-content response base.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.UserRelease;

import java.util.List;

public class GetUserReleaseListResponse extends UserContentResponse {
    private List<UserRelease> userReleaseList;
    /**
     * Boxed Integer, so null when unset, which is distinct from a count of zero.
     */
    private Integer totalCount;

    public List<UserRelease> getUserReleaseList() {
        return userReleaseList;
    }

    public void setUserReleaseList(List<UserRelease> userReleaseList) {
        this.userReleaseList = userReleaseList;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
