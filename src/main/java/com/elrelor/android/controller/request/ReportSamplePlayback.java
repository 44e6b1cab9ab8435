/*
 * Request body holding a track id as a String, unlike the Long track ids in the other requests,
 * set at construction.
 */
package com.elrelor.android.controller.request;

public class ReportSamplePlayback {

    private String trackId;

    public ReportSamplePlayback(final String trackId) {
        this.trackId = trackId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(final String trackId) {
        this.trackId = trackId;
    }
}
