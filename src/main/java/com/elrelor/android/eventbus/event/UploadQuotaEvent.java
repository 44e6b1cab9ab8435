/*
 * Carries whether the user is over the upload quota and how many tracks are stored in the cloud.
 */
package com.elrelor.android.eventbus.event;

public class UploadQuotaEvent {

    private boolean isOverQuota;
    /**
     * No range check is made, so any int, including negative values, is kept as given.
     */
    private int tracksStoredInCloud;

    public UploadQuotaEvent(boolean isOverQuota, int tracksStoredInCloud) {
        this.isOverQuota = isOverQuota;
        this.tracksStoredInCloud = tracksStoredInCloud;
    }

    public boolean isOverQuota() {
        return isOverQuota;
    }

    public void setOverQuota(boolean overQuota) {
        isOverQuota = overQuota;
    }

    public int getTracksStoredInCloud() {
        return tracksStoredInCloud;
    }

    public void setTracksStoredInCloud(int tracksStoredInCloud) {
        this.tracksStoredInCloud = tracksStoredInCloud;
    }
}
