/*
 * Upload progress snapshot with current file, total file count, percentage and status. The full
 * constructor sets all four values, while the shorter ones set only the status, or the status and
 * total, and keep the field defaults for the rest.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.persistence.enumeration.UploadStatus;

/**
 * Class used to inform UI elements about its upload status
 */
public class UploadStatusUpdateEvent {

    /**
     * Defaults to 1, so a status-only event reads as the first file.
     */
    private int currentFile = 1;
    /**
     * Defaults to 0 when a constructor leaves it unset.
     */
    private int totalFileCount = 0;
    /**
     * Defaults to 0 when a constructor leaves it unset; no 0 to 100 range is enforced.
     */
    private int percentage = 0;
    private UploadStatus status;

    public UploadStatusUpdateEvent(int currentFile, int totalFileCount, int percentage, UploadStatus status) {
        this.currentFile = currentFile;
        this.totalFileCount = totalFileCount;
        this.percentage = percentage;
        this.status = status;
    }

    /**
     * Keeps currentFile 1, totalFileCount 0 and percentage 0.
     */
    public UploadStatusUpdateEvent(UploadStatus status) {
        this.status = status;
    }

    /**
     * The Integer is unboxed on assignment, so passing null throws NullPointerException.
     */
    public UploadStatusUpdateEvent(UploadStatus status, Integer totalFileCount) {
        this.status = status;
        this.totalFileCount = totalFileCount;
    }

    public int getCurrentFile() {
        return currentFile;
    }

    public void setCurrentFile(int currentFile) {
        this.currentFile = currentFile;
    }

    public int getTotalFileCount() {
        return totalFileCount;
    }

    public void setTotalFileCount(int totalFileCount) {
        this.totalFileCount = totalFileCount;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }
}
