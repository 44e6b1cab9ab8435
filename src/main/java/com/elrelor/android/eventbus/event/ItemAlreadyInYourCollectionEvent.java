/*
 * Created empty, then filled through setters with a release id or a track id; either one left
 * unset stays null.
 */
package com.elrelor.android.eventbus.event;

public class ItemAlreadyInYourCollectionEvent {
    private Long releaseId;
    private Long trackId;

    public ItemAlreadyInYourCollectionEvent() {
    }

    public void setReleaseId(Long releaseId) {
        this.releaseId = releaseId;
    }

    public void setTrackId(Long trackId) {
        this.trackId = trackId;
    }
}
