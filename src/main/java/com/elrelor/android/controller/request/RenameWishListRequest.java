package com.elrelor.android.controller.request;

/**
 * Request body pairing a Long bucket id with a new name string.
 */
public class RenameWishListRequest {

    /**
     * No constructor is declared, so both fields start null and must be filled through the
     * setters.
     */
    private Long bucketId;

    private String name;

    public Long getBucketId() {
        return bucketId;
    }

    public void setBucketId(final Long bucketId) {
        this.bucketId = bucketId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
