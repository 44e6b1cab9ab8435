package com.elrelor.android.eventbus.event;

import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.persistence.model.UserPlaylistTrack;

/**
 * Event to be posted whenever a playlist is added, removed or updated, or a track is removed from
 * it. Depending on the constructor used, it carries the playlist, its id (and a new name when
 * renamed), or the removed playlist track.
 */
public class PlaylistChangedEvent {

    public enum Action {ADDED, REMOVED, UPDATED, TRACK_REMOVED}

    private Playlist playlist;
    private Long playlistId;
    private Action action;
    private String newName;
    private UserPlaylistTrack userPlaylistTrack;

    /**
     * Each constructor fills only its own fields and leaves the rest null, so read the fields that
     * match how the event was built.
     */
    public PlaylistChangedEvent(UserPlaylistTrack userPlaylistTrack,  Action action) {
        this.userPlaylistTrack = userPlaylistTrack;
        this.action = action;
    }

    /**
     * Delegates to the id constructor and then adds the name; newName stays null with every other
     * constructor.
     */
    public PlaylistChangedEvent(Long playlistId, String newName, Action action) {
        this(playlistId, action);
        this.newName = newName;
    }

    public PlaylistChangedEvent(Long playlistId, Action action) {
        this.playlistId = playlistId;
        this.action = action;
    }

    /**
     * A bare null first argument matches several of these overloads and does not compile without a
     * cast.
     */
    public PlaylistChangedEvent(Playlist playlist, Action action) {
        this.playlist = playlist;
        this.action = action;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public Long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(Long playlistId) {
        this.playlistId = playlistId;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getNewName() {
        return newName;
    }

    public void setNewName(String newName) {
        this.newName = newName;
    }

    public UserPlaylistTrack getUserPlaylistTrack() {
        return userPlaylistTrack;
    }

    public void setUserPlaylistTrack(UserPlaylistTrack userPlaylistTrack) {
        this.userPlaylistTrack = userPlaylistTrack;
    }
}
