package com.elrelor.android.eventbus.event;

import com.elrelor.android.player.SongPlayer;

/**
 * Event to be posted whenever the song player service has been bound. It carries the
 * "songPlayer" object that other UI components can store to play audio as needed.
 */
public class SongPlayerBindedEvent {

    private SongPlayer songPlayer;

    /**
     * final only stops reassignment inside this constructor; setSongPlayer can still replace the
     * stored player.
     */
    public SongPlayerBindedEvent(final SongPlayer songPlayer) {
        this.songPlayer = songPlayer;
    }

    public SongPlayer getSongPlayer() {
        return songPlayer;
    }

    public void setSongPlayer(SongPlayer songPlayer) {
        this.songPlayer = songPlayer;
    }
}
