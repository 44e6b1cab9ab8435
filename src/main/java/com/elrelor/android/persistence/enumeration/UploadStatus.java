/*
 * Upload progress states, from no status through scanning and uploading to their outcomes.
 */
package com.elrelor.android.persistence.enumeration;

public enum UploadStatus {
    NO_STATUS,
    SCANNING,
    UPLOADING,
    CANCELLED,
    NO_TRACKS_FOUND,
    TRACKS_UPLOADED
}
