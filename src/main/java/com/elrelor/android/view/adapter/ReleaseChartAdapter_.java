/*
 * Supplies ReleaseChartAdapter's dependencies and thread handling. The getInstance_ factories are
 * the only way to construct it, and init_ fills the inherited fields with resource strings, shared
 * controller instances and the context. The load methods run their base versions on
 * BackgroundExecutor tasks, and the base code then calls showMenu, playUserRelease or playTracks,
 * which this class moves back to the main thread unless the caller is already on it.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ReleaseChartAdapter_
        extends ReleaseChartAdapter {
    /**
     * The context every lookup in init_ uses; rebind replaces it.
     */
    private Context context_;
    private Object rootFragment_;

    /**
     * Private, so instances come only from getInstance_, which makes sure init_ has run before
     * use.
     */
    private ReleaseChartAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ReleaseChartAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ReleaseChartAdapter_ getInstance_(Context context) {
        return new ReleaseChartAdapter_(context);
    }

    public static ReleaseChartAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ReleaseChartAdapter_(context, rootFragment);
    }

    /**
     * All lookups use context_; the inherited context field, read by the base adapter for
     * inflation and intents, is assigned last.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        previousPosition = resources_.getString(R.string.previous_position);
        newPosition = resources_.getString(R.string.new_position);
        eMusic = eMusic_.getInstance();
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(context_);
        catalogController = CatalogController_.getInstance_(context_);
        userController = UserController_.getInstance_(context_);
        accountDAO = AccountDAO_.getInstance_(context_);
        mediaManager = MediaManager_.getInstance_(context_);
        context = context_;
    }

    /**
     * Switches to a new context and re-runs init_, reloading the strings and fetching every
     * dependency again for that context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void showMenu(final Release release, final boolean isOwned) {
        // Already on the main thread, the dialog is shown at once; otherwise it is posted with no
        // delay, so the caller returns before it appears.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMenu(release, isOwned);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ReleaseChartAdapter_.super.showMenu(release, isOwned);
                }
            }, 0);
        }
    }

    @Override
    void playUserRelease(final List<UserTrack> userTrackList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.playUserRelease(userTrackList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ReleaseChartAdapter_.super.playUserRelease(userTrackList);
                }
            }, 0);
        }
    }

    @Override
    void playTracks(final List<Track> trackList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.playTracks(trackList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ReleaseChartAdapter_.super.playTracks(trackList);
                }
            }, 0);
        }
    }

    @Override
    void loadMoreOptionsMenu(final Release release) {
        // The task id matches the one cancelAll uses in the view holder, so a newer tap can cancel
        // this load.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_more_options_menu", 0L, "") {
            @Override
            public void execute() {
                try {
                    ReleaseChartAdapter_.super.loadMoreOptionsMenu(release);
                } catch (Throwable e) {
                    final Thread currentThread = Thread.currentThread();
                    final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                    handler.uncaughtException(currentThread, e);
                }
            }
        });
    }

    @Override
    void loadUserTracks(final Long userReleaseCode) {
        // These playback loads use a different id from the menu loads, so cancelling the menu
        // leaves them running.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ReleaseChartAdapter_.super.loadUserTracks(userReleaseCode);
                } catch (Throwable e) {
                    final Thread currentThread = Thread.currentThread();
                    final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                    handler.uncaughtException(currentThread, e);
                }
            }
        });
    }

    @Override
    void loadTracks(final Release release) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ReleaseChartAdapter_.super.loadTracks(release);
                } catch (Throwable e) {
                    final Thread currentThread = Thread.currentThread();
                    final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                    handler.uncaughtException(currentThread, e);
                }
            }
        });
    }

}
