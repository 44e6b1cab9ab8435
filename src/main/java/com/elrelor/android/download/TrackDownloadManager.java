/*
 * Android bound service that queues track downloads through the Fetch download manager and keeps
 * each stored UserTrack row in step with its download. Callers bind, get the instance through
 * LocalBinder and call addTracksToDownloadQueue. That method checks free space and whether the
 * system download provider is enabled, then hands off to downloadTracks. downloadTracks saves rows
 * as DOWNLOADING, creates a destination file or MediaStore entry, and enqueues an HTTP request
 * carrying the stored cookies. Fetch progress later arrives on RxBus as
 * FetchDownloadProgressEvent, and updateUserTrackProgress finds the row by Fetch id, updates it,
 * posts status and progress events, and refreshes or dismisses the notification.
 */
package com.elrelor.android.download;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.elrelor.android.R;
import com.elrelor.android.controller.ServerAddresses;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.eMusic;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.DownloadStatusEvent;
import com.elrelor.android.eventbus.event.FetchDownloadProgressEvent;
import com.elrelor.android.eventbus.event.SnackbarEvent;
import com.elrelor.android.eventbus.event.StopDownloadEvent;
import com.elrelor.android.filesystem.FileUtils;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.model.UserPlaylistTrack;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.util.BugFenderHelper;
import com.elrelor.android.util.ConnectivityUtils;
import com.elrelor.android.util.LibraryTask;
import com.elrelor.android.util.NotificationBuilder;
import com.elrelor.android.util.SharedPreferencesHelper;
import com.elrelor.android.view.splash.SplashActivity;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Request;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang3.StringUtils;

/**
 * The fields below are assigned by TrackDownloadManager_.init_, which runs before this class's
 * onCreate, so code here relies on them being set once the service has been created.
 */
public class TrackDownloadManager extends Service {
    /**
     * Returned from onBind so a client in the same process can reach the service object directly
     * through getService and call its public methods.
     */
    public class LocalBinder extends Binder {
        public TrackDownloadManager getService() {
            return TrackDownloadManager.this;
        }
    }
    /**
     * RxBus subscription opened in onCreate and disposed in onDestroy.
     */
    private Disposable disposable;
    /**
     * Created in onCreate. It shows per-track progress and is dismissed whenever Fetch reports no
     * active download.
     */
    private DownloadNotificationManager downloadNotificationManager;

    eMusic eMusic;
    LibraryDAO libraryDAO;
    FileUtils fileUtils;
    NotificationBuilder notificationBuilder;
    UserController userController;
    LibraryTask libraryTask;
    /**
     * Localized message strings, read from resources by TrackDownloadManager_.init_ before
     * onCreate runs.
     */
    String downloadManagerDisabled;
    String downloads;
    String downloadNoWifiAvailable;
    String unexpectedErrorTryingToDownloadFiles;
    String notEnoughSpaceAvailable;
    String downloadNoNetworkAvailable;
    BugFenderHelper bugFenderHelper;
    SharedPreferencesHelper sharedPreferencesHelper;

    private final IBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        bugFenderHelper.logAppEvent("TRACK DOWNLOAD MANAGER onCreate");
        downloadNotificationManager = new DownloadNotificationManager(eMusic, this);
        // The filter compares exact classes, so subclasses of these two event types are not
        // delivered. A FetchDownloadProgressEvent updates a row, and a StopDownloadEvent only
        // dismisses the notification.
        disposable = RxBus.getSubject()
                .filter(object -> object.getClass().equals(FetchDownloadProgressEvent.class)
                        || object.getClass().equals(StopDownloadEvent.class))
                .subscribe(object -> {
                    if (object instanceof FetchDownloadProgressEvent){
                        updateUserTrackProgress((FetchDownloadProgressEvent) object);
                    }else if (object instanceof StopDownloadEvent){
                        stopAllDownloads();
                    }
                });
    }

    @Override
    public void onTaskRemoved(Intent intent){
        super.onTaskRemoved(intent);
        Log.e("STOP TASK", "ON TASK REMOVED DOWNLOAD MANAGER");
        downloadNotificationManager.dismissNotification();
        // Cancels pending and running background tasks tagged "download_tracks", the tag
        // TrackDownloadManager_ gives each downloadTracks call; the true flag lets running ones be
        // interrupted. Progress updates use an empty tag and are not cancelled here.
        BackgroundExecutor.cancelAll("download_tracks", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        downloadNotificationManager.dismissNotification();
        // Guards against disposing twice, or before onCreate has assigned the subscription.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        BackgroundExecutor.cancelAll("download_tracks", true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Wraps both arguments in one-element lists. A null playlist track becomes a list holding
     * null, so downloadTracks sees no playlist link at index 0 rather than a null list.
     */
    public void addTrackToDownloadQueue(UserTrack userTrack, UserPlaylistTrack userPlaylistTrack) {
        addTracksToDownloadQueue(Arrays.asList(userTrack), Arrays.asList(userPlaylistTrack));
    }

    public void addTracksToDownloadQueue(final List<UserTrack> tracks, final List<UserPlaylistTrack> userPlaylistTracks) {
        bugFenderHelper.logDownloadEvent("Will Attempt to Download " + tracks.size() + " tracks");
        // The threshold is 100,000,000 bytes of free external storage. Below it nothing is queued,
        // and a notification that opens SplashActivity is shown instead.
        if (fileUtils.getAvailableExternalMemorySize() > 100000000) {
            // Stays 0 (COMPONENT_ENABLED_STATE_DEFAULT) if the lookup throws, so an unknown
            // provider package counts as enabled and downloads proceed.
            int state = 0;
            try {
                state = eMusic.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            } catch (IllegalArgumentException ex) {
                bugFenderHelper.logDownloadErrorEvent(ex.getLocalizedMessage());
            }
            // Any of the three disabled states stops queueing and posts a notification that opens
            // the download provider's app settings page.
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                bugFenderHelper.logDownloadErrorEvent("Download Manager is disabled");
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("package:com.android.providers.downloads"));
                PendingIntent pending = PendingIntent.getActivity(eMusic, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.sendNotification(downloads, downloadManagerDisabled, pending);
            }else{
                downloadTracks(tracks, userPlaylistTracks);
            }
        } else {
            bugFenderHelper.logDownloadErrorEvent("User Device has less than 100mb of available space");
            Intent splashActivity = new Intent(eMusic, SplashActivity.class);
            splashActivity.addCategory(Intent.CATEGORY_LAUNCHER);
            splashActivity.setAction(Intent.ACTION_MAIN);
            PendingIntent notIntent = PendingIntent.getActivity(eMusic, 0, splashActivity, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.sendNotification(downloads, notEnoughSpaceAvailable, notIntent);
        }
    }

    /**
     * Precondition: userPlaylistTracks is either null or has an entry for every index of tracks,
     * because the first pass reads it by the same index. When called through TrackDownloadManager_
     * this runs on a worker thread, so toasts and snackbars are posted to a main-looper Handler.
     */
    public void downloadTracks(List<UserTrack> tracks, List<UserPlaylistTrack> userPlaylistTracks) {

        boolean isSaveToSdCard = sharedPreferencesHelper.saveToSdStorage();
        boolean sdCardAvailable = fileUtils.isSdCardAvailable();

        // The snackbar is only a warning, and queueing continues with whatever storage fileUtils
        // resolves.
        if (isSaveToSdCard && !sdCardAvailable) {
            new Handler(getMainLooper()).post(() -> RxBus.post(new SnackbarEvent(getString(R.string.sd_card_removed))));
        }

        Log.e("DOWNLOAD_QUEUE ", tracks.size() + " TRACKS");
        bugFenderHelper.logDownloadEvent("DOWNLOAD_QUEUE " + tracks.size() + " TRACKS");

        List<UserTrack> remoteTracks = new ArrayList<>(tracks);

        List<UserPlaylistTrack> remoteUserPlaylistTracks = userPlaylistTracks != null ? new ArrayList<>(userPlaylistTracks) : null;

        List<UserTrack> failedToSaveTracksList = new ArrayList<>();

        List<UserTrack> alreadyQueuedTracksList = new ArrayList<>();

        SharedPreferences sharedPreferences = eMusic.getSharedPreferences("com.elrelor.PREFERENCES", Context.MODE_PRIVATE);
        // Mode 1 means any network and every other value gets WIFI_ONLY (see the NetworkType
        // choice below); only mode 0 on cellular shows the waiting toast.
        int downloadUploadMode = sharedPreferences.getInt("com.elrelor.DOWNLOAD_UPLOAD_MODE", 0);

        // On cellular in mode 0, requests are still enqueued as WIFI_ONLY, so Fetch holds them
        // until Wi-Fi is available.
        if (downloadUploadMode == 0 && ConnectivityUtils.isCellularConnected(eMusic)) {
            //Application is not connected to wifi
            new Handler(Looper.getMainLooper()).post(() -> {
                Toast.makeText(eMusic, downloadNoWifiAvailable, Toast.LENGTH_LONG).show();
                bugFenderHelper.logDownloadEvent("USER HAS TO WAIT UNTIL CONNECTED TO WIFI");
            });
        }

        // Posts the same (false, true) status that updateUserTrackProgress sends while downloads
        // remain active. It goes out before any row is touched, so listeners see the active state
        // even when every track ends up skipped.
        RxBus.post(new DownloadStatusEvent(false, true));

        for (int i = 0; i < remoteTracks.size(); i++) {
            UserTrack remoteTrack = remoteTracks.get(i);
            UserPlaylistTrack remoteUserPlaylistTrack = null;
            if (remoteUserPlaylistTracks != null) {
                remoteUserPlaylistTrack = remoteUserPlaylistTracks.get(i);
            }

            // The stored row for the same code is preferred, so its status and enqueue id decide
            // what happens. The server object is used as-is when no row exists, and a stored row
            // with a null track borrows the server's track.
            UserTrack localTrack = libraryDAO.get(UserTrack.class, "code", remoteTrack.getCode());

            if (localTrack == null) {
                localTrack = remoteTrack;
            } else if (localTrack.getTrack() == null) {
                bugFenderHelper.logDownloadErrorEvent(String.format("LOCAL USERTRACK %s WITH NULL TRACK. USING TRACK FROM SERVER OBJ", localTrack.getCode()));
                localTrack.setTrack(remoteTrack.getTrack());
            }

            // && binds tighter than ||, so this reads: DOWNLOADED, or DOWNLOADING with a non-zero
            // enqueue id. Example: a stored row that is DOWNLOADING with enqueue id 0 is not
            // listed here, so the second pass can enqueue it again.
            if (DownloadStatus.DOWNLOADED.equals(localTrack.getDownloadStatus()) ||
                    DownloadStatus.DOWNLOADING.equals(localTrack.getDownloadStatus()) &&
                            localTrack.getEnqueueId() != null && localTrack.getEnqueueId() != 0) {
                alreadyQueuedTracksList.add(remoteTrack);
            }

            // The row is saved when the server copy is not DOWNLOADED and either the stored row is
            // idle (not DOWNLOADING, no enqueue id) or the playlist link has no id yet. Example:
            // stored DOWNLOADED, remote NOT_DOWNLOADED, playlist track with a null id: the status
            // stays DOWNLOADED, but the save below still runs to store the link.
            if (remoteTrack.getDownloadStatus() != DownloadStatus.DOWNLOADED &&
                    (!DownloadStatus.DOWNLOADING.equals(localTrack.getDownloadStatus()) &&
                            (localTrack.getEnqueueId() == null || localTrack.getEnqueueId() == 0) ||
                            remoteUserPlaylistTrack != null && remoteUserPlaylistTrack.getId() == null)) {

                if (localTrack.getDownloadStatus() != DownloadStatus.DOWNLOADED){
                    localTrack.setDownloadStatus(DownloadStatus.DOWNLOADING);
                }

                // The save runs only for rows now DOWNLOADING or with an unsaved playlist link. A
                // false return resets the status and records the track as failed.
                if ((DownloadStatus.DOWNLOADING.equals(localTrack.getDownloadStatus()) || remoteUserPlaylistTrack != null && remoteUserPlaylistTrack.getId() == null) && !libraryTask.save(localTrack, remoteUserPlaylistTrack)) {
                    localTrack.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
                    failedToSaveTracksList.add(localTrack);
                    // Wraps the log line so an exception while reading the track or release cannot
                    // abort the loop.
                    try{
                        String title = localTrack.getTrack().getTitle();
                        String albumName = localTrack.getTrack().getRelease() != null ? localTrack.getTrack().getRelease().getTitle() : "No Album";
                        bugFenderHelper.logDownloadErrorEvent(String.format("Unable to save %s / %s to DB", title, albumName));
                    }catch (Exception ex){
                        ex.printStackTrace();
                        bugFenderHelper.logDownloadErrorEvent(String.format("Exception when using BugFender: %s", ex.getMessage()));
                    }
                }
            }
        }
        // Second pass walks the server objects, not the stored rows, and skips tracks whose save
        // failed or whose stored row is already downloading or downloaded.
        for (int i = 0; i < remoteTracks.size(); i++) {
            UserTrack userTrack = remoteTracks.get(i);
            if (userTrack != null && !failedToSaveTracksList.contains(userTrack) && !alreadyQueuedTracksList.contains(userTrack)){
                try {
                    // Checks the server copy's status, not the stored row's.
                    if (userTrack.getDownloadStatus() == DownloadStatus.DOWNLOADED){
                        bugFenderHelper.logDownloadEvent(userTrack.getTrack().getTitle() + " IS ALREADY DOWNLOADED");
                        continue;
                    }

                    Uri fileUri = null;
                    // On Android 10 (Q) and later the destination is a MediaStore entry. Any
                    // existing entry matching these values is deleted, a fresh one is inserted,
                    // and its content URI is used as the Fetch destination.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileUtils.getFileDisplayName(userTrack));
                        contentValues.put(MediaStore.MediaColumns.TITLE, userTrack.getTrack().getTitle());
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, fileUtils.getRelativePathName(userTrack));
                        // Album, artist, duration and disc number are added only on Android 11 (R)
                        // and later, with album and artist read through the track's user release.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                            contentValues.put(MediaStore.Audio.AudioColumns.ALBUM, userTrack.getUserRelease().getRelease().getTitle());
                            contentValues.put(MediaStore.Audio.AudioColumns.ARTIST, userTrack.getUserRelease().getRelease().getArtist().getName());
                            contentValues.put(MediaStore.Audio.AudioColumns.DURATION, userTrack.getTrack().getDurationInSeconds());
                            contentValues.put(MediaStore.Audio.AudioColumns.DISC_NUMBER, userTrack.getTrack().getDiscNumber().toString());
                        }

                        boolean saveToSdStorage = sharedPreferencesHelper.saveToSdStorage();
                        Uri contentMediaUri = fileUtils.getPreferredStorageUri(saveToSdStorage);
                        Uri existingUri = fileUtils.getContentUri(this, contentValues, saveToSdStorage);
                        if (existingUri != null) {
                            getContentResolver().delete(existingUri, null, null);
                        }
                        fileUri = getContentResolver().insert(contentMediaUri, contentValues);
                    }else{
                        // Before Android 10 the destination is a filesystem path from fileUtils,
                        // and missing parent directories are created before Fetch writes there. An
                        // exception here is only printed, and the code goes on with whatever
                        // fileUri holds.
                        try{
                            String filePath = fileUtils.getTrackUri(userTrack, false);
                            fileUri = Uri.parse(filePath);
                            File file = new File(filePath);
                            if (!file.getParentFile().exists()) {
                                file.getParentFile().mkdirs();
                            }
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }

                    Log.e("URI", fileUri.toString());
                    // The track code is the last path segment; a code of 42 gives BASE_REST
                    // followed by "userContent/downloadTrack/42".
                    String url = ServerAddresses.BASE_REST.getValue()
                            .concat("userContent/downloadTrack/")
                            .concat(userTrack.getTrack().getCode().toString());

                    // Stored session cookies are joined with ";" into one Cookie header in the
                    // set's iteration order, so {"a=1","b=2"} can become "a=1;b=2". An empty set
                    // gives an empty header.
                    Set<String> cookies = sharedPreferences.getStringSet("com.elrelor.COOKIES", new HashSet<>());
                    Request request = new Request(url, fileUri);
                    request.addHeader("Cookie", StringUtils.join(cookies, ";"));
                    if (downloadUploadMode == 1) {
                        request.setNetworkType(NetworkType.ALL);
                    } else{
                        request.setNetworkType(NetworkType.WIFI_ONLY);
                    }

                    // fileUri is reassigned above, so the lambda cannot capture it; this
                    // effectively final copy can.
                    Uri destinationUri = fileUri;
                    // Path and enqueue id are saved only once Fetch accepts the request.
                    // updateUserTrackProgress later finds the row by that id. On error the row
                    // is reset to NOT_DOWNLOADED and the user is told.
                    FetchDownloadManager.Companion.getInstance(eMusic).enqueue(request, updateRequest -> {
                        Log.e("DOWNLOAD", ""+updateRequest.getId());
                        userTrack.setPath(destinationUri.toString());
                        userTrack.setEnqueueId((long) updateRequest.getId());
                        userTrack.save();
                        RxBus.post(new DownloadProgressEvent(userTrack));
                    }, error -> {
                        error.printStackTrace();
                        userTrack.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
                        userTrack.setEnqueueId(0L);
                        userTrack.save();
                        RxBus.post(new DownloadProgressEvent(userTrack));
                        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(eMusic, unexpectedErrorTryingToDownloadFiles, Toast.LENGTH_LONG).show());
                    });
                    bugFenderHelper.logDownloadEvent("URL: "+url + " Title: "+userTrack.getTrack().getTitle() + " Destination: "+fileUri);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("PROBLEMS DOWNLOAD_QUEUE", "TRACK: " + (userTrack.getTrack() != null ? userTrack.getTrack().getTitle() : "Null Track"));
                    bugFenderHelper.logDownloadErrorEvent("Exception while downloading: " + ex.getMessage() + " Track: " + (userTrack.getTrack() != null ? userTrack.getTrack().getTitle() : "Null Track"));
                }
            }
        }

    }

    /**
     * Asks the shared Fetch instance whether any download is still active.
     */
    public boolean isDownloading() {
        return FetchDownloadManager.Companion.getInstance(eMusic).hasActiveDownloads();
    }

    /**
     * Deletes the track's Fetch download by enqueue id, then resets the row to NOT_DOWNLOADED with
     * progress 0 and enqueue id 0 and saves it. The reset happens even if the delete threw, for
     * example on a null enqueue id. A null or DOWNLOADED track is returned unchanged. When nothing
     * else is active, it also posts the stopped status and dismisses the notification.
     */
    public UserTrack stopDownload(UserTrack userTrack) {
        if (userTrack!= null && userTrack.getDownloadStatus() != DownloadStatus.DOWNLOADED) {
            try {
                FetchDownloadManager.Companion.getInstance(eMusic).delete(userTrack.getEnqueueId().intValue());
            }catch (Exception ex){
                ex.printStackTrace();
                bugFenderHelper.logAppError(String.format("TrackDownloadManager stopDownload - %s", ex.getMessage()));
            }
            userTrack.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
            userTrack.setDownloadFinished(false);
            userTrack.setDownloadCanceled(true);
            userTrack.setDownloaded(false);
            userTrack.setDownloadProgress(0);
            userTrack.setEnqueueId(0L);
            userTrack.save();
            RxBus.post(new DownloadProgressEvent(userTrack));
            if (!FetchDownloadManager.Companion.getInstance(eMusic).hasActiveDownloads()) {
                Log.e("DOWNLOAD STATUS", "STOP");
                RxBus.post(new DownloadStatusEvent(true, false));
                downloadNotificationManager.dismissNotification();
            }
        }
        return userTrack;
    }

    /**
     * Fetch reports downloads by its own id, so the row is found through the enqueue id saved when
     * the request was accepted. Events with a null download, or with no matching row, change
     * nothing.
     */
    void updateUserTrackProgress(FetchDownloadProgressEvent event) {
        Download download = event.getDownload();
        if(download == null){
            return;
        }
        UserTrack userTrack = libraryDAO.getDownloadingUserTrack(download.getId());

        Log.e("STATUS", download.getStatus().toString());
        if (userTrack != null) {
            // Statuses not listed here, such as PAUSED, change no field, but the row is still
            // saved and the events below are still posted.
            switch (download.getStatus()){
                case COMPLETED:{
                    userTrack.setDownloadStatus(DownloadStatus.DOWNLOADED);
                    userTrack.setDownloadProgress(100);
                    userTrack.setDownloadCanceled(false);
                    userTrack.setDownloadFinished(true);
                    userTrack.setDownloaded(true);
                    break;
                }
                // Each of these clears the path and sets NOT_DOWNLOADED. A later downloadTracks
                // call no longer counts the row as queued and can enqueue it again.
                case FAILED:
                case REMOVED:
                case DELETED:
                case CANCELLED:{
                    userTrack.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
                    userTrack.setDownloadProgress(0);
                    userTrack.setDownloadCanceled(true);
                    userTrack.setDownloadFinished(false);
                    userTrack.setDownloaded(false);
                    userTrack.setPath(null);
                    break;
                }
                case QUEUED:
                case DOWNLOADING:{
                    userTrack.setDownloadStatus(DownloadStatus.DOWNLOADING);
                    userTrack.setDownloadProgress(download.getProgress());
                    // Re-stores the Fetch id so the lookup key stays in step with the download.
                    userTrack.setEnqueueId((long) download.getId());
                    userTrack.setDownloadCanceled(false);
                    userTrack.setDownloadFinished(false);
                    userTrack.setDownloaded(false);
                    break;
                }
            }

            userTrack.save();
            // The notification follows the whole queue. It is dismissed with the stopped status
            // once Fetch has no active download; otherwise it shows this track's progress.
            if (!FetchDownloadManager.Companion.getInstance(eMusic).hasActiveDownloads()) {
                downloadNotificationManager.dismissNotification();
                RxBus.post(new DownloadStatusEvent(true, false));
            } else {
                RxBus.post(new DownloadStatusEvent(false, true));
                downloadNotificationManager.showNotification(userTrack, download.getProgress());
            }
            RxBus.post(new DownloadProgressEvent(userTrack));
        }
    }

    /**
     * Dismisses the progress notification; no Fetch download or stored row is changed here.
     */
    private void stopAllDownloads(){
        downloadNotificationManager.dismissNotification();
    }
}
