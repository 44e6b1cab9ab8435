/*
 * Holds the list of playlist track entries for a response, adding only that list to the fields
 * inherited from CommonResponse.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.UserPlaylistTrack;

import java.util.List;

public class GetUserPlaylistTrackListResponse extends CommonResponse {
    private List<UserPlaylistTrack> userPlaylistTrackList;

    public List<UserPlaylistTrack> getUserPlaylistTrackList() {
        return userPlaylistTrackList;
    }

    public void setUserPlaylistTrackList(List<UserPlaylistTrack> userPlaylistTrackList) {
        this.userPlaylistTrackList = userPlaylistTrackList;
    }
}
