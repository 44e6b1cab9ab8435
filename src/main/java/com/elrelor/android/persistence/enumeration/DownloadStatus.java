/*
 * Download states: not downloaded, downloaded, in progress or paused.
 */
package com.elrelor.android.persistence.enumeration;

public enum DownloadStatus {
    NOT_DOWNLOADED,
    DOWNLOADED,
    DOWNLOADING,
    PAUSED
}
