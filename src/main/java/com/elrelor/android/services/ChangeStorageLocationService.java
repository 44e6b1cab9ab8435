/*
 * Moves downloaded tracks between internal storage and the SD card. Each intent runs
 * changeStorageLocation once and then stops the service. On API 29+ each track is copied through
 * MediaStore and its stored path is updated; below 29 the whole music directory is copied and the
 * old one deleted. A notification is shown while the move runs, and a preference flag marks it as
 * running. An SDCardEvent reporting the card as unavailable aborts the move through onSDCardEvent.
 * Dependencies and strings are assigned by ChangeStorageLocationService_ before onCreate.
 */
package com.elrelor.android.services;

import android.app.RecoverableSecurityException;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;

import com.elrelor.android.R;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.SDCardEvent;
import com.elrelor.android.eventbus.event.SnackbarEvent;
import com.elrelor.android.filesystem.FileUtils;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.ChangeStorageLocationNotificationManager;
import com.elrelor.android.util.SharedPreferencesHelper;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.androidannotations.api.BackgroundExecutor;

public class ChangeStorageLocationService extends Service {

    private ChangeStorageLocationNotificationManager notificationManager;

    /**
     * Set only by the pre-29 branch, and read again in onSDCardEvent to delete a partial copy.
     */
    private String oldPath, newPath;

    FileUtils fileUtils;

    SharedPreferencesHelper sharedPreferencesHelper;

    LibraryDAO libraryDAO;

    String localStorage;

    String sdCard;

    String finishedMovingContent;

    private Disposable disposable;

    public ChangeStorageLocationService() {}

    @Override
    public void onCreate() {

        super.onCreate();

        // Keeps the subscription so onDestroy can dispose of it; without that, events would reach
        // a destroyed service.
        disposable = RxBus.getSubject().filter(o -> o.getClass().equals(SDCardEvent.class)).subscribe(o -> {
            if (o instanceof  SDCardEvent) {
                onSDCardEvent((SDCardEvent) o);
            }
        });

        notificationManager = new ChangeStorageLocationNotificationManager(this);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();

        notificationManager.stopNotification();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A sticky restart may pass a null intent, in which case no move starts.
        if (intent != null) {
            sharedPreferencesHelper.setRunningStorageLocationChange(true);
            changeStorageLocation(intent.getBooleanExtra("IS_SD_CARD", false));
        }

        return START_STICKY;
    }

    public void changeStorageLocation(boolean isSDCard) {

        boolean error = false;

        // Announces an available card with the message flag false, so the service's own
        // onSDCardEvent ignores this post.
        RxBus.post(new SDCardEvent(true, false));
        notificationManager.startNotification();

        if(Build.VERSION.SDK_INT >= 29) {

            // Each track is handled alone, and a failure is only logged, so one bad file does not
            // stop the rest.
            for (BaseModel model : libraryDAO.getDownloadedUserTracks()) {
                UserTrack userTrack = (UserTrack) model;

                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileUtils.getFileDisplayName(userTrack));
                values.put(MediaStore.Images.Media.TITLE, userTrack.getTrack().getTitle());
                values.put(MediaStore.Images.Media.MIME_TYPE, "audio/mp3");
                // RELATIVE_PATH together with the display name identifies the destination entry,
                // and getContentUri uses the same values to find a stale copy.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, fileUtils.getRelativePathName(userTrack));
                values.put(MediaStore.MediaColumns.DURATION, userTrack.getTrack().getDurationInSeconds());

                // Album, artist and disc-number columns are written only on API 30 and later.
                if(Build.VERSION.SDK_INT >= 30) {
                    values.put(MediaStore.MediaColumns.ALBUM, userTrack.getUserRelease().getRelease().getTitle());
                    values.put(MediaStore.MediaColumns.ARTIST, userTrack.getUserRelease().getRelease().getArtist().getName());
                    values.put(MediaStore.MediaColumns.DISC_NUMBER, userTrack.getTrack().getDiscNumber().toString());
                }

                Uri destination = fileUtils.getPreferredStorageUri(isSDCard);
                Uri deleteUri = null;
                Uri insertUri = null;

                try {

                    // remove a stale copy already present at the destination
                    Uri existingUri = fileUtils.getContentUri(this, values, isSDCard);
                    if(existingUri != null) {
                        try {
                            // If the delete is refused with RecoverableSecurityException, the
                            // error is logged and the insert still goes ahead.
                            getContentResolver().delete(existingUri, null, null);
                        } catch (RecoverableSecurityException e) {
                            e.printStackTrace();
                        }
                    }

                    insertUri = getContentResolver().insert(destination, values);
                    // The source is the stored path when one exists; otherwise it is looked up on
                    // the opposite storage.
                    deleteUri = userTrack.getPath() != null ? Uri.parse(userTrack.getPath()) : fileUtils.getContentUri(this, values, !isSDCard);

                    try (InputStream in = getContentResolver().openInputStream(deleteUri);
                         OutputStream out = getContentResolver().openOutputStream(insertUri)) {

                        // A 1024-byte buffer copies a 2500-byte file in reads of 1024, 1024 and
                        // 452.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) > 0){
                            out.write(buf, 0, len);
                        }
                    }

                    // The source is deleted only after the new path is saved. If the copy throws,
                    // the catch skips both steps and the original stays where it was.
                    userTrack.setPath(insertUri.toString());
                    userTrack.save();
                    getContentResolver().delete(deleteUri, null, null);

                } catch(Exception e) {
                    e.printStackTrace();
                }

            }

        }
        else {

            oldPath = fileUtils.getMusicDirectory(!isSDCard);
            // Stripping "eMusic/" makes copyDirectoryToDirectory recreate the old directory under
            // newPath, for example newPath/<old dir name>.
            newPath = fileUtils.getMusicDirectory(isSDCard).replace("eMusic/", "");

            try {
                org.apache.commons.io.FileUtils.copyDirectoryToDirectory(new File(oldPath), new File(newPath));
                // Clears the stored track paths only after a successful copy.
                libraryDAO.clearDownloadedUserTrackPaths();
            } catch (Exception e){
                e.printStackTrace();
                error = true;
            }

            // on failure keep the old location and remove the partial copy instead
            try {
                if (error) {
                    sharedPreferencesHelper.setSaveToSdStorage(!isSDCard);
                }
                // On success this removes the old directory. On failure it removes only the
                // partial copy and restores the previous storage preference.
                org.apache.commons.io.FileUtils.deleteDirectory(error ? new File(newPath, new File(oldPath).getName()) : new File(oldPath));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The completion snackbar is shown only when no error was flagged; the per-track branch
        // never sets error.
        if(!error) {
            RxBus.post(new SnackbarEvent(String.format(finishedMovingContent, (isSDCard ? sdCard : localStorage))));
        }

        // Cleanup runs on both paths, resetting the running flag and stopping the service.
        notificationManager.stopNotification();
        sharedPreferencesHelper.setRunningStorageLocationChange(false);
        RxBus.post(new SDCardEvent(true, false));
        stopSelf();
    }

    public void onSDCardEvent(SDCardEvent SDCardEvent) {
        // Acts only on unavailability; the service's own posts report the card as available and
        // are ignored.
        if(!SDCardEvent.isSDCardAvailable) {
            // Cancels work queued under the same "change_storage_location" id that
            // ChangeStorageLocationService_ assigns.
            BackgroundExecutor.cancelAll("change_storage_location", true);
            sharedPreferencesHelper.setSaveToSdStorage(false);
            sharedPreferencesHelper.setRunningStorageLocationChange(false);
            if(Build.VERSION.SDK_INT < 29) {
                try {
                    org.apache.commons.io.FileUtils.deleteDirectory(new File(newPath, new File(oldPath).getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(SDCardEvent.showMessage) {
                // The snackbar event is posted from the main looper.
                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        RxBus.post(new SnackbarEvent(getString(R.string.sd_card_unmounted)));
                    }
                });
            }
            notificationManager.stopNotification();
            stopSelf();
        }
    }
}
