package com.elrelor.android.eventbus.event;

import com.elrelor.android.player.SongPlayer;

/**
 * Event to be posted whenever the audio player changes its state.
 */
public class PlayerStateEvent {

    private SongPlayer.State state;

    /**
     * The state is stored as given, so a null state is passed through unchanged.
     */
    public PlayerStateEvent(SongPlayer.State state) {
        this.state = state;
    }

    public SongPlayer.State getState() {
        return state;
    }

    public void setState(SongPlayer.State state) {
        this.state = state;
    }
}
