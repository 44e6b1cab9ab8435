/*
 * Carries search results over the user's music, split into three lists of releases, tracks and
 * artists, each with its own boxed count, on the Algolia response base. Lists and counts are plain
 * fields with getters and setters; nothing in the class computes one from another.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;

import java.util.List;

public class SearchMyMusicResponse extends AlgoliaResponse {
    /**
     * Each list is stored as passed to its setter; a list left unset stays null, so callers should
     * check before iterating.
     */
    private List<UserRelease> userReleaseList;
    private List<UserTrack> userTrackList;
    private List<UserArtist> userArtistList;
    /**
     * Nothing here ties each count to the size of its list: the counts are set independently and
     * may differ, for example a full total beside a shorter list. All three are null until set.
     */
    private Integer userReleaseCount;
    private Integer userTrackCount;
    private Integer userArtistCount;

    public List<UserRelease> getUserReleaseList() {
        return userReleaseList;
    }

    public void setUserReleaseList(List<UserRelease> userReleaseList) {
        this.userReleaseList = userReleaseList;
    }

    public List<UserTrack> getUserTrackList() {
        return userTrackList;
    }

    public void setUserTrackList(List<UserTrack> userTrackList) {
        this.userTrackList = userTrackList;
    }

    public List<UserArtist> getUserArtistList() {
        return userArtistList;
    }

    public void setUserArtistList(List<UserArtist> userArtistList) {
        this.userArtistList = userArtistList;
    }

    public Integer getUserReleaseCount() {
        return userReleaseCount;
    }

    public void setUserReleaseCount(Integer userReleaseCount) {
        this.userReleaseCount = userReleaseCount;
    }

    public Integer getUserTrackCount() {
        return userTrackCount;
    }

    public void setUserTrackCount(Integer userTrackCount) {
        this.userTrackCount = userTrackCount;
    }

    public Integer getUserArtistCount() {
        return userArtistCount;
    }

    public void setUserArtistCount(Integer userArtistCount) {
        this.userArtistCount = userArtistCount;
    }
}
