/*
 * Finds mp3 music on shared storage and uploads each file's metadata and content through
 * UploadController, reporting progress and status on RxBus. The same query filter appears in
 * getCount, getTotalSizeOfFiles and uploadFiles, so the count, the total size and the uploaded set
 * agree only while the three copies match. uploadFiles runs on a serial background task with id
 * "upload_files". cancelScanAndUpload, called from another thread or from an over-quota reply,
 * stops that task through the volatile flags, the controller and the executor. The getters expose
 * the last progress and status values for screens that attach mid-upload.
 */
package com.elrelor.android.filesystem;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.elrelor.android.controller.UploadController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.response.UploadMusicResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.MediaScannerCountEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.persistence.enumeration.UploadStatus;
import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.LocalyticsReporter;
import com.elrelor.android.util.SharedPreferencesHelper;

import java.io.File;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.api.BackgroundExecutor;

@EBean
public class MediaScanner {

    @RootContext Context context;
    @Bean UploadController uploadController;
    @Bean LocalyticsReporter localyticsReporter;
    @Bean SharedPreferencesHelper sharedPreferencesHelper;
    @Bean BugFenderHelper bugFenderHelper;

    /**
     * Volatile because these two flags are written by cancelScanAndUpload on the caller's thread
     * and read by the background upload loop.
     */
    private volatile boolean uploading;
    private volatile boolean cancelled;
    private int totalTracksToBeUploaded;
    private int currentTrackBeingUploaded;
    private UploadStatus uploadStatus;

    /**
     * Clearing uploading and setting cancelled makes the loop stop after the file in progress. The
     * executor call also cancels any queued or running task with the upload id.
     */
    public void cancelScanAndUpload() {
        uploading = false;
        cancelled = true;
        uploadController.cancelRequest();
        bugFenderHelper.logUploadEvent("Upload Process Canceled by User");
        BackgroundExecutor.cancelAll("upload_files", true);
        RxBus.post(new UploadStatusUpdateEvent(UploadStatus.NO_STATUS));
    }

    /**
     * Counts by stepping through every row of the filtered query and posts the result as a
     * MediaScannerCountEvent. It returns 0 when the query yields no cursor.
     */
    public int getCount() {
        Uri allTracksUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] PROJECTION_QUERY = {MediaStore.Audio.Media.DATA};

        String selectionClause = MediaStore.Audio.Media.MIME_TYPE + " = ?"
                + " AND " + MediaStore.Audio.Media.IS_MUSIC + " = ?"
                + " AND " + MediaStore.Audio.Media.ALBUM + " NOT LIKE ?"
                + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE ?"
                + " AND " + MediaStore.Audio.Media.SIZE + " > ?"
                + " AND " + MediaStore.Audio.Media.SIZE + " <= ?";
        // The filter keeps mp3 files flagged as music, drops albums and paths matching the two
        // LIKE patterns, and keeps sizes above 102,400 bytes and up to 200,000,000 bytes.
        String[] selectionArgs = {MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3"), "1", "%WhatsApp%", "%eMusic%", "102400", "200000000"};

        Cursor cursor = context.getContentResolver().query(
                allTracksUri,
                PROJECTION_QUERY,
                selectionClause,
                selectionArgs,
                null
        );
        int count = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    count++;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        RxBus.post(new MediaScannerCountEvent(count));

        return count;
    }

    /**
     * The sum of matching file sizes, used in uploadFiles as the denominator for each file's share
     * of overall progress.
     */
    public long getTotalSizeOfFiles() {
        Uri allTracksUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] PROJECTION_QUERY = {MediaStore.Audio.Media.SIZE};

        String selectionClause = MediaStore.Audio.Media.MIME_TYPE + " = ?"
                + " AND " + MediaStore.Audio.Media.IS_MUSIC + " = ?"
                + " AND " + MediaStore.Audio.Media.ALBUM + " NOT LIKE ?"
                + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE ?"
                + " AND " + MediaStore.Audio.Media.SIZE + " > ?"
                + " AND " + MediaStore.Audio.Media.SIZE + " <= ?";
        String[] selectionArgs = {MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3"), "1", "%WhatsApp%", "%eMusic%", "102400", "200000000"};

        Cursor cursor = context.getContentResolver().query(
                allTracksUri,
                PROJECTION_QUERY,
                selectionClause,
                selectionArgs,
                null
        );
        long totalSize = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    totalSize = totalSize + fileSize;
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return totalSize;
    }

    /**
     * The serial id queues repeat calls behind one another, and the uploading flag makes any call
     * that starts while a run is active return at once.
     */
    @Background(id = "upload_files", serial = "upload_files")
    public void uploadFiles() {
        if (!uploading) {
            uploading = true;
            cancelled = false;
            bugFenderHelper.logUploadEvent("Upload Process Started");
            // The total size is taken before the scan query, so both rely on the same filter to
            // describe the same set of files.
            long totalSizeOfFiles = getTotalSizeOfFiles();

            uploadStatus = UploadStatus.SCANNING;
            RxBus.post(new UploadStatusUpdateEvent(UploadStatus.SCANNING));

            Uri allTracksUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] PROJECTION_QUERY = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE};
            String selectionClause = MediaStore.Audio.Media.MIME_TYPE + " = ?"
                    + " AND " + MediaStore.Audio.Media.IS_MUSIC + " = ?"
                    + " AND " + MediaStore.Audio.Media.ALBUM + " NOT LIKE ?"
                    + " AND " + MediaStore.Audio.Media.DATA + " NOT LIKE ?"
                    + " AND " + MediaStore.Audio.Media.SIZE + " > ?"
                    + " AND " + MediaStore.Audio.Media.SIZE + " <= ?";
            String[] selectionArgs = {MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp3"), "1", "%WhatsApp%", "%eMusic%", "102400", "200000000"};
            Cursor cursor = context.getContentResolver().query(
                    allTracksUri,
                    PROJECTION_QUERY,
                    selectionClause,
                    selectionArgs,
                    null
            );
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    currentTrackBeingUploaded = 0;
                    totalTracksToBeUploaded = cursor.getCount();
                    bugFenderHelper.logUploadEvent(totalTracksToBeUploaded + " Tracks to be Uploaded");
                    uploadStatus = UploadStatus.UPLOADING;
                    RxBus.post(new UploadStatusUpdateEvent(UploadStatus.UPLOADING, totalTracksToBeUploaded));
                    int totalProgressSoFar = 0;
                    do {
                        Log.e("UPLOAD", "WHILE START");
                        long fileSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.SIZE));
                        String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        Uri fileUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + mediaId);

                        // Each file's share of progress is in whole percent and is truncated. For
                        // example, 5,000,000 of 20,000,000 bytes gives 25. 1,000,000 of 30,000,000
                        // bytes gives 3, so the shares can sum to less than 100.
                        int progressForItem = (int) (((float) fileSize / (float) totalSizeOfFiles) * 100);
                        int progressContribution = progressForItem;

                        // The counter is incremented before the call, so the first file is
                        // reported as track 1.
                        uploadFile(filePath, fileUri, ++currentTrackBeingUploaded, totalTracksToBeUploaded, fileSize, progressForItem, totalProgressSoFar);

                        totalProgressSoFar = totalProgressSoFar + progressContribution;

                    } while (cursor.moveToNext() && !cancelled);
                    Log.e("UPLOAD", "WHILE FINISH");
                    if (!cancelled) {
                        uploadStatus = UploadStatus.TRACKS_UPLOADED;
                        RxBus.post(new UploadStatusUpdateEvent(totalTracksToBeUploaded, totalTracksToBeUploaded, 100, UploadStatus.TRACKS_UPLOADED));
                        bugFenderHelper.logUploadEvent("Upload Process Completed");
                    } else {
                        uploadStatus = UploadStatus.CANCELLED;
                        RxBus.post(new UploadStatusUpdateEvent(totalTracksToBeUploaded, totalTracksToBeUploaded, 100, UploadStatus.CANCELLED));
                        bugFenderHelper.logUploadEvent("Upload Process Canceled");
                    }
                } else {
                    uploadStatus = UploadStatus.NO_TRACKS_FOUND;
                    RxBus.post(new UploadStatusUpdateEvent(UploadStatus.NO_TRACKS_FOUND));
                    bugFenderHelper.logUploadEvent("No tracks found to Upload");
                }
                cursor.close();
            } else {
                uploadStatus = UploadStatus.NO_TRACKS_FOUND;
                RxBus.post(new UploadStatusUpdateEvent(UploadStatus.NO_TRACKS_FOUND));
                bugFenderHelper.logUploadEvent("No tracks found to Upload");
            }
            // Both flags are reset on every exit path, so a later call can start a new run.
            cancelled = false;
            uploading = false;
        }
    }

    /**
     * Any RuntimeException is logged and swallowed, so one bad file does not stop the loop. For
     * example, a missing duration makes parseInt throw, the file is skipped and nothing is
     * uploaded for it. The retriever is released in every case.
     */
    private void uploadFile(String filePath, Uri fileUri, int uploadingTrackNo, int totalTracksToBeUploaded, long fileSize, int progressForItem, int progressPreviousFiles) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            bugFenderHelper.logUploadEvent("Will Attempt to Upload File: " + fileUri.toString());
            mediaMetadataRetriever.setDataSource(context, fileUri);
            String albumArtist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
            String trackArtist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            // Falls back to the track artist when no album artist tag is present.
            if (albumArtist == null) {
                albumArtist = trackArtist;
            }
            String albumTitle = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String trackTitle = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            String genre = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
            byte[] artByteArray = mediaMetadataRetriever.getEmbeddedPicture();
            int trackNumber = 0;
            try {
                String trackNumberString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
                if (trackNumberString != null) {
                    // Tags such as "3/12" keep only the part before the slash, giving 3. An
                    // unparsable value is logged and leaves the number at 0.
                    int indexBackSlash = trackNumberString.indexOf("/");
                    if (indexBackSlash != -1) {
                        trackNumber = Integer.parseInt(trackNumberString.substring(0, indexBackSlash).trim());
                    } else {
                        trackNumber = Integer.parseInt(trackNumberString);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                bugFenderHelper.logUploadErrorEvent("METADATA_KEY_CD_TRACK_NUMBER Exception Caught: " + e.getMessage());
            }
            int discNumber = 0;
            try {
                String discNumberString = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER);
                if (discNumberString != null) {
                    int indexBackSlash = discNumberString.indexOf("/");
                    if (indexBackSlash != -1) {
                        discNumber = Integer.parseInt(discNumberString.substring(0, indexBackSlash).trim());
                    } else {
                        discNumber = Integer.parseInt(discNumberString);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                bugFenderHelper.logUploadErrorEvent("METADATA_KEY_DISC_NUMBER Exception Caught: " + e.getMessage());
            }
            // The duration tag is in milliseconds, so "215340" becomes 215 seconds.
            int durationSeconds = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;

            UploadMusicResponse uploadMusicResponse = uploadController.uploadMusic(albumArtist, trackArtist, albumTitle, trackTitle, genre, trackNumber, discNumber, durationSeconds, fileUri, new File(filePath), artByteArray, uploadingTrackNo, fileSize, totalTracksToBeUploaded, progressForItem, progressPreviousFiles);

            if (uploadMusicResponse != null && uploadMusicResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                localyticsReporter.reportUpload(trackArtist, albumTitle, true, genre);
                bugFenderHelper.logUploadTrack(trackArtist, albumTitle, true, genre);
                sharedPreferencesHelper.increaseUploadCount();
                RxBus.post(new UploadQuotaEvent(false, uploadMusicResponse.getTracksStoredInCloud()));
            } else if (uploadMusicResponse != null && uploadMusicResponse.getResponseText() == ResponseText.OVER_QUOTA) {
                cancelScanAndUpload();
                RxBus.post(new UploadQuotaEvent(true, -1));
                localyticsReporter.reportUpload(trackArtist, albumTitle, false, genre);
                bugFenderHelper.logUploadTrack(trackArtist, albumTitle, false, genre);
            } else {
                localyticsReporter.reportUpload(trackArtist, albumTitle, false, genre);
                bugFenderHelper.logUploadTrack(trackArtist, albumTitle, false, genre);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            bugFenderHelper.logUploadErrorEvent("Upload Exception Caught: " + e.getMessage());
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isUploading() {
        return uploading;
    }

    public int getTotalTracksToBeUploaded() {
        return totalTracksToBeUploaded;
    }

    public int getCurrentTrackBeingUploaded() {
        return currentTrackBeingUploaded;
    }

    public UploadStatus getUploadStatus() {
        return uploadStatus;
    }

}
