/*
 * Reports how many tracks were stored in the cloud; unknown JSON properties are ignored when
 * reading it.
 */
package com.elrelor.android.controller.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UploadMusicResponse extends CommonResponse {
    private Integer tracksStoredInCloud;

    public int getTracksStoredInCloud() {
        // the field stays null when the response omits it
        return tracksStoredInCloud != null ? tracksStoredInCloud : 0;
    }

    /**
     * Takes a primitive int, so once this setter runs the field can no longer be null.
     */
    public void setTracksStoredInCloud(int tracksStoredInCloud) {
        this.tracksStoredInCloud = tracksStoredInCloud;
    }
}
