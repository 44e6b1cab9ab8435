/*
 * Holds one user track id supplied at construction.
 */
package com.elrelor.android.controller.request;

public class GetTrackStreamingUrlRequest {

    /**
     * Integer here, whereas the list variant holds Long ids, so ids above Integer.MAX_VALUE do not
     * fit.
     */
    private Integer userTrackId;

    public GetTrackStreamingUrlRequest(Integer userTrackId) {
        this.userTrackId = userTrackId;
    }

    public Integer getUserTrackId() {
        return userTrackId;
    }

    public void setUserTrackId(Integer userTrackId) {
        this.userTrackId = userTrackId;
    }
}
