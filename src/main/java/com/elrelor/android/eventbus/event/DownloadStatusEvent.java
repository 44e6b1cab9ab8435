/*
 * Mutable pair of download flags, one for finished and one for currently downloading, set together
 * through the constructor.
 */
package com.elrelor.android.eventbus.event;

public class DownloadStatusEvent {
    /**
     * Read through finishedDownloading(), not an is-prefixed getter.
     */
    private boolean finishedDownloading;
    /**
     * Independent of finishedDownloading; the class does not enforce that both are never true.
     */
    private boolean isCurrentlyDownloading;

    public DownloadStatusEvent(boolean finishedDownloading, boolean isCurrentlyDownloading) {
        this.finishedDownloading = finishedDownloading;
        this.isCurrentlyDownloading = isCurrentlyDownloading;
    }

    public boolean finishedDownloading() {
        return finishedDownloading;
    }

    public void setFinishedDownloading(boolean finishedDownloading) {
        this.finishedDownloading = finishedDownloading;
    }

    public boolean isCurrentlyDownloading() {
        return isCurrentlyDownloading;
    }

    public void setCurrentlyDownloading(boolean currentlyDownloading) {
        isCurrentlyDownloading = currentlyDownloading;
    }
}
