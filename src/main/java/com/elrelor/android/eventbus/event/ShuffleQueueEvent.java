package com.elrelor.android.eventbus.event;

/**
 * Events to notify that the queue has finished shuffling, and so it is ready to be played
 */
public class ShuffleQueueEvent {
    private boolean finished;
    private boolean isShuffle;

    /**
     * finishedShuffling lands in the field finished, read through isFinished; isShuffle is a
     * separate flag.
     */
    public ShuffleQueueEvent(boolean finishedShuffling, boolean isShuffle) {
        this.finished = finishedShuffling;
        this.isShuffle = isShuffle;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isShuffle() {
        return isShuffle;
    }

    public void setShuffle(boolean shuffle) {
        isShuffle = shuffle;
    }
}
