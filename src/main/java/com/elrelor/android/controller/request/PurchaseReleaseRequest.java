/*
 * Pairs a release id with a Quality value, both required by the only constructor and replaceable
 * through setters.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.enumeration.Quality;

public class PurchaseReleaseRequest {

    private Long releaseId;

    /**
     * Stored exactly as passed to the constructor or setter.
     */
    private Quality quality;

    public PurchaseReleaseRequest(Long releaseId, Quality quality) {
        this.releaseId = releaseId;
        this.quality = quality;
    }

    public Long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(Long releaseId) {
        this.releaseId = releaseId;
    }

    public Quality getQuality() {
        return quality;
    }

    public void setQuality(Quality quality) {
        this.quality = quality;
    }
}
