/*
 * Extends AlgoliaResponse with a list of Track values, null until setTrackList stores one.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.Track;

import java.util.List;

public class GetTrackListResponse extends AlgoliaResponse {

    private List<Track> trackList;

    public List<Track> getTrackList() {
        return trackList;
    }

    public void setTrackList(List<Track> trackList) {
        this.trackList = trackList;
    }
}
