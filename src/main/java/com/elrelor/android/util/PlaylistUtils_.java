/*
 * Supplies the one PlaylistUtils of the process and moves both sync entry points off the calling
 * thread. Each override submits the base method to BackgroundExecutor and passes anything it
 * throws to the default uncaught-exception handler. The caller therefore returns at once and never
 * sees the error.
 */
package com.elrelor.android.util;

import android.content.Context;

import com.elrelor.android.controller.SyncController_;
import com.elrelor.android.controller.UserPlaylistController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.LibraryDAO_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlaylistUtils_
    extends PlaylistUtils
{

    private Context context_;
    private Object rootFragment_;
    private static PlaylistUtils_ instance_;

    private PlaylistUtils_(Context context_) {
        this.context_ = context_;

    }

    private PlaylistUtils_(Context context_, Object rootFragment_) {
        this.context_ = context_;
        this.rootFragment_ = rootFragment_;
    }

    public static PlaylistUtils_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PlaylistUtils_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        }
        return instance_;
    }

    /**
     * trackDownloadManager is not set here; it arrives only through the service connection made in
     * syncPlaylists.
     */
    private void init_() {
        eMusic = eMusic_.getInstance();
        userPlaylistController = UserPlaylistController_.getInstance_(context_);
        syncController = SyncController_.getInstance_(context_);
        libraryDAO = LibraryDAO_.getInstance_(context_);
        libraryUtils = LibraryUtils_.getInstance_(context_);
    }

    @Override
    public void syncPlaylists() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){
            public void execute() {
                try {
                    PlaylistUtils_.super.syncPlaylists();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

    /**
     * Because this override replaces startSyncing, the call made from onServiceConnected also
     * lands here, so the server requests and database work run as a background task instead of on
     * the thread that delivers the service callback.
     */
    @Override
    public void startSyncing() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, ""){
            public void execute() {
                try {
                    PlaylistUtils_.super.startSyncing();
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }
        });
    }

}
