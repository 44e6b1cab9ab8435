package com.elrelor.android.controller.response;

public class CreateWishListResponse extends CommonResponse {

    /**
     * Long wrapper: null when the server returns no bucket id.
     */
    private Long bucketId;
    /**
     * @return the bucketId
     */
    public Long getBucketId() {
        return bucketId;
    }

    /**
     * @param bucketId the bucketId to set
     */
    public void setBucketId(Long bucketId) {
        this.bucketId = bucketId;
    }

}
