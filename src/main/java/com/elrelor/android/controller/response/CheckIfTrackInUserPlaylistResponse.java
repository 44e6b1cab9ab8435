/*
 * Response to a track-in-playlist check, holding one membership flag that is false unless set.
 */
package com.elrelor.android.controller.response;

public class CheckIfTrackInUserPlaylistResponse extends CommonResponse {
    
    private boolean inPlaylist;
    
    public boolean isInPlaylist() {
        return inPlaylist;
    }
    
    public void setInPlaylist(boolean inPlaylist) {
        this.inPlaylist = inPlaylist;
    }
}
