/*
 * The concrete subclass that AndroidAnnotations uses for PlaylistAdapter. The getInstance_
 * factories create it, and init_ fills the injected resource strings, application object, beans
 * and context. Its overrides send each annotated method to the right thread. notifyAdapter and
 * playPlaylist run at once when already on the main thread and are posted to it otherwise, while
 * loadTracks always goes to BackgroundExecutor.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.elrelor.android.R;
import com.elrelor.android.controller.UserPlaylistController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.LibraryUtils_;
import com.elrelor.android.util.LocalStatisticsReporter_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class PlaylistAdapter_ extends PlaylistAdapter {
    /**
     * The Context from the factory or rebind; init_ copies it into the inherited context field.
     */
    private Context context_;
    private Object rootFragment_;

    private PlaylistAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PlaylistAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call builds a new adapter, so every screen gets its own list and state.
     */
    public static PlaylistAdapter_ getInstance_(Context context) {
        return new PlaylistAdapter_(context);
    }

    public static PlaylistAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PlaylistAdapter_(context, rootFragment);
    }

    /**
     * Strings are read from the current Context's resources, the application object comes from
     * eMusic_.getInstance, and each bean comes from getInstance_ with context_. The inherited
     * context is assigned last.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        playlistSubtitleFormatStrPlural = resources_.getString(R.string.playlist_subtitle_format_plural);
        playlistSubtitleFormat = resources_.getString(R.string.playlist_subtitle_format);
        errorRemovingPlaylistStr = resources_.getString(R.string.error_removing_playlist);
        eMusic = eMusic_.getInstance();
        userPlaylistController = UserPlaylistController_.getInstance_(context_);
        libraryUtils = LibraryUtils_.getInstance_(context_);
        mediaManager = MediaManager_.getInstance_(context_);
        localStatisticsReporter = LocalStatisticsReporter_.getInstance_(context_);
        context = context_;
    }

    /**
     * Re-running init_ swaps the context and fetches the resource strings and beans again for the
     * new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void notifyAdapter(final Playlist playlist, final boolean isRemoved, final boolean isInserted, final boolean isChanged, final int position) {
        Runnable runnable_ = new Runnable() {
            @Override
            public void run() {
                PlaylistAdapter_.super.notifyAdapter(playlist, isRemoved, isInserted, isChanged, position);
            }
        };
        // Already on the main thread, the call runs inline, so notifications happen in order with
        // the caller's list change.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable_.run();
        } else {
            // Off the main thread, the call is posted through UiThreadExecutor with an empty id
            // and no delay.
            UiThreadExecutor.runTask("", runnable_, 0L);
        }
    }

    @Override
    void playPlaylist(final Playlist playlist, final List<UserTrack> userTrackList) {
        Runnable runnable_ = new Runnable() {
            @Override
            public void run() {
                PlaylistAdapter_.super.playPlaylist(playlist, userTrackList);
            }
        };
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable_.run();
        } else {
            UiThreadExecutor.runTask("", runnable_, 0L);
        }
    }

    @Override
    void loadTracks(final Playlist playlist) {
        // Each call queues a task with an empty id, zero delay and an empty serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    PlaylistAdapter_.super.loadTracks(playlist);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
