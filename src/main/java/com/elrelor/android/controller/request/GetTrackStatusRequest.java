/*
 * Request body with a single Long track id, fixed at construction unless setTrackId later replaces
 * it.
 */
package com.elrelor.android.controller.request;

public class GetTrackStatusRequest {

    private Long trackId;

    public GetTrackStatusRequest(final Long trackId) {
        this.trackId = trackId;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(final Long trackId) {
        this.trackId = trackId;
    }
}
