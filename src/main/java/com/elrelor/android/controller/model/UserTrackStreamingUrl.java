/*
 * Jackson-mapped pair linking a user-track id to a streaming URL string. Unknown JSON keys are
 * ignored, and each field stays null when its key is missing, since both are object types.
 */
package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserTrackStreamingUrl implements Serializable {

    private Long userTrackId;

    private String streamingUrl;

    public Long getUserTrackId() {
        return userTrackId;
    }

    public void setUserTrackId(final Long userTrackId) {
        this.userTrackId = userTrackId;
    }

    public String getStreamingUrl() {
        return streamingUrl;
    }

    public void setStreamingUrl(final String streamingUrl) {
        this.streamingUrl = streamingUrl;
    }
}
