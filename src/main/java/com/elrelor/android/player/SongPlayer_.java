/*
 * Turns SongPlayer into a startable service whose collaborator fields are filled from singleton
 * accessors before the parent's onCreate runs. playUserTracks, playTracks and showError are queued
 * on the UI thread. reportSamplePlayback runs as a background task, and any Throwable from it goes
 * to the default uncaught exception handler. intent returns a builder that targets this class, for
 * starting the service.
 */
package com.elrelor.android.player;

import android.content.Context;

import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.filesystem.FileUtils_;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.util.ActivityLogReporter_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LocalStatisticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class SongPlayer_
    extends SongPlayer
{


    /**
     * Returns a ServiceIntentBuilder bound to SongPlayer_, so the intent it produces starts this
     * subclass and thus gets the field setup in onCreate.
     */
    public static SongPlayer_.IntentBuilder_ intent(Context context) {
        return new SongPlayer_.IntentBuilder_(context);
    }

    /**
     * The service itself is the context. Singletons such as MediaManager_ keep the instance they
     * created on first use, so the player shares them with the rest of the app.
     */
    private void init_() {
        eMusic = eMusic_.getInstance();
        fileUtils = FileUtils_.getInstance_(this);
        mediaManager = MediaManager_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        catalogController = CatalogController_.getInstance_(this);
        activityLogReporter = ActivityLogReporter_.getInstance_(this);
        sharedPreferencesHelper = SharedPreferencesHelper_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        localStatisticsReporter = LocalStatisticsReporter_.getInstance_(this);
    }

    public void onCreate() {
        // init_ must come before the parent's onCreate so every field is set by the time that
        // method uses it.
        init_();
        super.onCreate();
    }

    public void playUserTracks(final ArrayList<UserTrack> userTracks, final int startIndex,
                               final long seekTo, final boolean startPlayback) {
        // There is no thread check here: the call is always queued on the main thread and returns
        // before playback setup runs, even when made from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SongPlayer_.super.playUserTracks(userTracks, startIndex, seekTo, startPlayback);
            }

        }
        , 0L);
    }

    public void playTracks(final ArrayList<Track> tracks, final int startIndex, final boolean startPlayback) {
        // Queued on the main thread in the same way as playUserTracks, so the parent's playTracks
        // runs later.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SongPlayer_.super.playTracks(tracks, startIndex, startPlayback);
            }

        }
        , 0L);
    }

    public void showError(final String message, final boolean longDuration) {
        // Also queued on the main thread, so the parent's showError never runs on the caller's
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                SongPlayer_.super.showError(message, longDuration);
            }

        }
        , 0L);
    }

    void reportSamplePlayback(final Track track) {
        // The parent's reporting runs as a background task named report_sample_playback, so the
        // caller never waits for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("report_sample_playback", 0L, "") {


            public void execute() {
                try {
                    SongPlayer_.super.reportSamplePlayback(track);
                } catch (final Throwable exception) {
                    // A failure goes to the default uncaught exception handler rather than
                    // escaping the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ServiceIntentBuilder<SongPlayer_.IntentBuilder_>
    {


        public IntentBuilder_(Context context) {
            super(context, SongPlayer_.class);
        }

    }

}
