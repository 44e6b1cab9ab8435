/*
 * Returns two boxed Long ids after a wish list item is saved; either stays null when not set,
 * rather than defaulting to zero.
 */
package com.elrelor.android.controller.response;

public class SaveWishListItemResponse extends CommonResponse {

    private Long bucketId;
    private Long wishlistItemId;

    public Long getBucketId() {
        return bucketId;
    }

    public void setBucketId(Long bucketId) {
        this.bucketId = bucketId;
    }

    public Long getWishlistItemId() {
        return wishlistItemId;
    }

    public void setWishlistItemId(Long wishlistItemId) {
        this.wishlistItemId = wishlistItemId;
    }
}
