/*
 * Response to a release-in-playlist check: a membership flag plus a count of the release's tracks
 * that are not duplicated in the playlist.
 */
package com.elrelor.android.controller.response;

public class CheckIfReleaseInUserPlaylistResponse extends CommonResponse {
    
    private boolean inPlaylist;
    /**
     * Boxed Integer, so an unset count is null, while the primitive inPlaylist above defaults to
     * false.
     */
    private Integer nonDuplicatedTracksCount;
    
    public boolean isInPlaylist() {
        return inPlaylist;
    }
    
    public void setInPlaylist(boolean inPlaylist) {
        this.inPlaylist = inPlaylist;
    }
    
    public Integer getNonDuplicatedTracksCount() {
        return nonDuplicatedTracksCount;
    }
    
    public void setNonDuplicatedTracksCount(Integer nonDuplicatedTracksCount) {
        this.nonDuplicatedTracksCount = nonDuplicatedTracksCount;
    }
}
