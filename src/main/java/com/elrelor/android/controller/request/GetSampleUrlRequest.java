/*
 * Request body carrying one Long track id, set by the constructor and replaceable through
 * setTrackId afterwards.
 */
package com.elrelor.android.controller.request;

public class GetSampleUrlRequest {

    private Long trackId;

    public GetSampleUrlRequest(final Long trackId) {
        this.trackId = trackId;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(final Long trackId) {
        this.trackId = trackId;
    }
}
