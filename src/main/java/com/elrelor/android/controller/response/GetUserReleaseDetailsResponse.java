/*
 * Bundles one user release with its track list and a store-availability flag on the user-content
 * response base, so a caller gets the release and its tracks in one object.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;

import java.util.List;

public class GetUserReleaseDetailsResponse extends UserContentResponse {
    private List<UserTrack> trackList;
    private UserRelease userRelease;
    /**
     * Primitive boolean, so it reads false whenever it is never set.
     */
    private boolean availableInStore;

    public List<UserTrack> getTrackList() {
        return trackList;
    }

    public void setTrackList(List<UserTrack> trackList) {
        this.trackList = trackList;
    }

    public UserRelease getUserRelease() {
        return userRelease;
    }

    public void setUserRelease(UserRelease userRelease) {
        this.userRelease = userRelease;
    }

    public boolean isAvailableInStore() {
        return availableInStore;
    }

    public void setAvailableInStore(boolean availableInStore) {
        this.availableInStore = availableInStore;
    }
}
