/*
 * UserContentResponse subtype returning a list of UserArtist models together with a total count.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.UserArtist;

import java.util.List;

public class GetUserArtistListResponse extends UserContentResponse {

    private List<UserArtist> userArtistList;
    /**
     * Boxed Integer that stays null when absent; this class does not tie it to the size of
     * userArtistList.
     */
    private Integer totalCount;

    public List<UserArtist> getUserArtistList() {
        return userArtistList;
    }

    public void setUserArtistList(List<UserArtist> userArtistList) {
        this.userArtistList = userArtistList;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
