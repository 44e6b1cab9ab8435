/*
 * Request body pairing a Long bucket id with a Long release id, set together in the constructor.
 */
package com.elrelor.android.controller.request;

public class SaveWishListReleaseRequest {

    private Long bucketId;

    private Long releaseId;

    /**
     * Bucket id comes first; both parameters are Long, so passing them in the wrong order still
     * compiles.
     */
    public SaveWishListReleaseRequest(final Long bucketId, final Long releaseId) {
        this.bucketId = bucketId;
        this.releaseId = releaseId;
    }

    public Long getBucketId() {
        return bucketId;
    }

    public void setBucketId(final Long bucketId) {
        this.bucketId = bucketId;
    }

    public Long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(final Long releaseId) {
        this.releaseId = releaseId;
    }
}
