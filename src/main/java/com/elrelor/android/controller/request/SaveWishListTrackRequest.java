/*
 * Request body pairing a Long bucket id with a Long track id, both supplied to the constructor.
 */
package com.elrelor.android.controller.request;

public class SaveWishListTrackRequest {

    private Long bucketId;

    private Long trackId;

    /**
     * Bucket id comes first; both are Long, so reversed arguments compile without complaint.
     */
    public SaveWishListTrackRequest(final Long bucketId, final Long trackId) {
        this.bucketId = bucketId;
        this.trackId = trackId;
    }

    public Long getBucketId() {
        return bucketId;
    }

    public void setBucketId(final Long bucketId) {
        this.bucketId = bucketId;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(final Long trackId) {
        this.trackId = trackId;
    }
}
