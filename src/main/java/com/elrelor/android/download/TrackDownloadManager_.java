/*
 * Subclass that fills the service's dependencies and moves its longer work off the main thread.
 * init_ reads message strings and helper instances into the parent's fields before the parent's
 * onCreate uses them. downloadTracks and updateUserTrackProgress are wrapped in BackgroundExecutor
 * tasks that call the parent's versions on a worker thread.
 */
package com.elrelor.android.download;

import android.content.Context;
import android.content.res.Resources;

import com.elrelor.android.R;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.FetchDownloadProgressEvent;
import com.elrelor.android.filesystem.FileUtils_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.model.UserPlaylistTrack;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LibraryTask_;
import com.elrelor.android.util.NotificationBuilder_;
import com.elrelor.android.util.SharedPreferencesHelper_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class TrackDownloadManager_
    extends TrackDownloadManager
{


    @Override
    public void onCreate() {
        // Must run before super.onCreate, which logs through bugFenderHelper and builds the
        // notification manager from eMusic; otherwise both would still be null there.
        init_();
        super.onCreate();
    }

    /**
     * Assigns every field the parent declares without an initializer, so any field skipped here
     * would stay null.
     */
    private void init_() {
        Resources resources_ = this.getResources();
        downloadManagerDisabled = resources_.getString(R.string.download_manager_disabled);
        downloads = resources_.getString(R.string.downloads);
        downloadNoWifiAvailable = resources_.getString(R.string.download_no_wifi_available);
        unexpectedErrorTryingToDownloadFiles = resources_.getString(R.string.unexpected_error_trying_to_download_files);
        notEnoughSpaceAvailable = resources_.getString(R.string.not_enough_space_available);
        downloadNoNetworkAvailable = resources_.getString(R.string.download_no_network_available);
        eMusic = eMusic_.getInstance();
        libraryDAO = LibraryDAO_.getInstance_(this);
        fileUtils = FileUtils_.getInstance_(this);
        notificationBuilder = NotificationBuilder_.getInstance_(this);
        userController = UserController_.getInstance_(this);
        libraryTask = LibraryTask_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        sharedPreferencesHelper = SharedPreferencesHelper_.getInstance_(this);
    }

    /**
     * Returns a builder for an Intent whose target is this class, for starting or binding the
     * service.
     */
    public static TrackDownloadManager_.IntentBuilder_ intent(Context context) {
        return new TrackDownloadManager_.IntentBuilder_(context);
    }

    @Override
    public void downloadTracks(final List<UserTrack> tracks, final List<UserPlaylistTrack> userPlaylistTracks) {
        // Tagged "download_tracks" so onTaskRemoved and onDestroy can cancel the batch with
        // BackgroundExecutor.cancelAll. The call returns at once, and the queueing runs on a
        // worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("download_tracks", 0L, "") {


            @Override
            public void execute() {
                try {
                    TrackDownloadManager_.super.downloadTracks(tracks, userPlaylistTracks);
                } catch (Throwable e) {
                    // A Throwable from the worker is handed to the default uncaught-exception
                    // handler instead of being dropped with the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void updateUserTrackProgress(final FetchDownloadProgressEvent event) {
        // Uses an empty tag, so progress updates are not cancelled along with download batches.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    TrackDownloadManager_.super.updateUserTrackProgress(event);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<TrackDownloadManager_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, TrackDownloadManager_.class);
        }

    }

}
