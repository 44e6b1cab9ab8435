/*
 * Request body carrying one Long bucket id for the wishlist to delete, set by the constructor.
 */
package com.elrelor.android.controller.request;

public class DeleteWishListRequest {

    private Long bucketId;

    public DeleteWishListRequest(final Long bucketId) {
        this.bucketId = bucketId;
    }

    public Long getBucketId() {
        return bucketId;
    }

    public void setBucketId(final Long bucketId) {
        this.bucketId = bucketId;
    }
}
