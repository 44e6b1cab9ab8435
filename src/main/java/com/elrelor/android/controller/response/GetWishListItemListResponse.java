/*
 * Returns wish list items split into two lists, releases and tracks, plus a boxed total count.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.WishListItem;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GetWishListItemListResponse extends CommonResponse {
    private Integer totalCount;
    /**
     * Jackson reads and writes this list under the key releaseList rather than the field name, so
     * renaming the field leaves the JSON unchanged.
     */
    @JsonProperty("releaseList")
    private List<WishListItem> wishListReleaseList;
    /**
     * Same mapping for the track list, under the key trackList.
     */
    @JsonProperty("trackList")
    private List<WishListItem> wishListTrackList;

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public List<WishListItem> getWishListReleaseList() {
        return wishListReleaseList;
    }

    public void setWishListReleaseList(List<WishListItem> wishListReleaseList) {
        this.wishListReleaseList = wishListReleaseList;
    }

    public List<WishListItem> getWishListTrackList() {
        return wishListTrackList;
    }

    public void setWishListTrackList(List<WishListItem> wishListTrackList) {
        this.wishListTrackList = wishListTrackList;
    }
}
