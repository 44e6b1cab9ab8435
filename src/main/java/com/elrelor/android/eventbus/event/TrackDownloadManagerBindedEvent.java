/*
 * Hands listeners the TrackDownloadManager instance once it is available.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.download.TrackDownloadManager;

public class TrackDownloadManagerBindedEvent {

    /**
     * Listeners get the reference as passed, so any later calls act on that same manager object.
     */
    private TrackDownloadManager trackDownloadManager;

    public TrackDownloadManagerBindedEvent(TrackDownloadManager trackDownloadManager) {
        this.trackDownloadManager = trackDownloadManager;
    }

    public TrackDownloadManager getTrackDownloadManager() {
        return trackDownloadManager;
    }

    public void setTrackDownloadManager(TrackDownloadManager trackDownloadManager) {
        this.trackDownloadManager = trackDownloadManager;
    }
}
