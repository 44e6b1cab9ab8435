/*
 * Response to creating a user playlist, returning the resulting Playlist model object.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.Playlist;

public class CreateUserPlaylistResponse extends CommonResponse {

    /**
     * Stays null until setSetUserPlaylist is called; this class does not check it.
     */
    private Playlist userPlaylist;
    
    public Playlist getUserPlaylist() {
        return userPlaylist;
    }
    
    public void setUserPlaylist(Playlist userPlaylist) {
        this.userPlaylist = userPlaylist;
    }
}
