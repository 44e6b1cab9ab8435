/*
 * Supplies one process-wide MediaManager whose collaborator fields are filled from other
 * singletons, and reroutes three of its methods onto particular threads. getInstance_ builds the
 * instance lazily on first call from the application context, runs init_ to assign the
 * dependencies and then afterInjection, and returns that same object on every later call.
 * removeItemsFromQueue always executes on the main thread, either directly when already there or
 * posted through UiThreadExecutor. The two signing methods always run as BackgroundExecutor tasks,
 * and any Throwable they raise goes to the default uncaught exception handler.
 */
package com.elrelor.android.player;

import android.content.Context;
import android.os.Looper;

import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.filesystem.FileUtils_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.QueueDAO_;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LibraryUtils_;
import com.elrelor.android.util.SharedPreferencesHelper_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MediaManager_
    extends MediaManager
{

    /**
     * Shared instance; stays null until the first getInstance_ call and is reused from then on.
     */
    private static MediaManager_ instance_;
    private Context context_;
    private Object rootFragment_;

    private MediaManager_(Context context) {
        context_ = context;
    }

    private MediaManager_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
    }

    public static MediaManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current OnViewChangedNotifier is swapped out for none while the instance is
            // built, and the saved one is put back once init_ has finished.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // Holding the application context rather than the caller's context keeps the
            // long-lived singleton from pinning an Activity or Service.
            instance_ = new MediaManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * Every field is assigned before afterInjection runs, so that hook can rely on all
     * collaborators being present.
     */
    private void init_() {
        eMusic = eMusic_.getInstance();
        queueDao = QueueDAO_.getInstance_(context_);
        fileUtils = FileUtils_.getInstance_(context_);
        libraryDAO = LibraryDAO_.getInstance_(context_);
        libraryUtils = LibraryUtils_.getInstance_(context_);
        userController = UserController_.getInstance_(context_);
        bugFenderHelper = BugFenderHelper_.getInstance_(context_);
        catalogController = CatalogController_.getInstance_(context_);
        sharedPreferencesHelper = SharedPreferencesHelper_.getInstance_(context_);
        context = context_;
        afterInjection();
    }

    public void removeItemsFromQueue(final List<UserTrack> tracksToDelete) {
        // The caller's thread is compared with the main looper's thread: the main thread runs the
        // parent method synchronously, and any other thread queues it and returns at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeItemsFromQueue(tracksToDelete);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    MediaManager_.super.removeItemsFromQueue(tracksToDelete);
                }

            }
            , 0L);
        }
    }

    public void signTracks(final ArrayList<Track> tracksToSign, final SignedTracksCallback callback) {
        // The parent method runs as a background task named sign_tracks with no delay, so this
        // call returns before signing completes and results reach the caller only through the
        // callback.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("sign_tracks", 0L, "") {


            public void execute() {
                try {
                    MediaManager_.super.signTracks(tracksToSign, callback);
                } catch (final Throwable exception) {
                    // A failure is handed to the default uncaught exception handler so it is
                    // reported instead of escaping the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    public void signUserTracks(final ArrayList<UserTrack> tracksToSign, final SignedTracksCallback callback) {
        // Same background routing as signTracks, under the task name sign_user_tracks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("sign_user_tracks", 0L, "") {


            public void execute() {
                try {
                    MediaManager_.super.signUserTracks(tracksToSign, callback);
                } catch (final Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

}
