/*
 * Creates a UserTrackAdapter tied to a Context and fills its inherited fields: four strings from
 * the context's resources plus the shared eMusic, MediaManager, LibraryUtils, BugFenderHelper and
 * GoogleAnalyticsReporter instances. Both getInstance_ overloads store the context and call init_,
 * and rebind repeats that with a new one. Three parent UI methods are routed onto the main thread:
 * two run inline when already there and otherwise post to UiThreadExecutor, while
 * showWarningDialog is always posted.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.LibraryUtils_;

import org.androidannotations.api.UiThreadExecutor;

public final class UserTrackAdapter_
        extends UserTrackAdapter {

    private Context context_;

    /**
     * Kept only by the two-argument factory; nothing in this class reads it.
     */
    private Object rootFragment_;

    private UserTrackAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private UserTrackAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static UserTrackAdapter_ getInstance_(Context context) {
        return new UserTrackAdapter_(context);
    }

    public static UserTrackAdapter_ getInstance_(Context context, Object rootFragment) {
        return new UserTrackAdapter_(context, rootFragment);
    }

    /**
     * context_ must be assigned before this runs, since every string and collaborator is resolved
     * from it; the inherited context field is set last to the same value.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        editMetadataWarningTitle = resources_.getString(R.string.edit_metadata_warning_title);
        editMetadataWarningMessage = resources_.getString(R.string.edit_metadata_warning_message);
        editDetails = resources_.getString(R.string.edit_details);
        cancel = resources_.getString(R.string.cancel);
        eMusic = eMusic_.getInstance();
        mediaManager = MediaManager_.getInstance_(context_);
        libraryUtils = LibraryUtils_.getInstance_(context_);
        bugFenderHelper = BugFenderHelper_.getInstance_(context_);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps the context and reassigns every string and collaborator field from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updatePlayingTrack(final UserTrack userTrack) {
        // On the main thread the parent runs synchronously; from any other thread it is queued
        // with an empty id and zero delay, so the caller returns before the row is updated.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayingTrack(userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    UserTrackAdapter_.super.updatePlayingTrack(userTrack);
                }

            }
                    , 0L);
        }
    }

    @Override
    public void updateTrackDownloadProgress(final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

            super.updateTrackDownloadProgress(userTrack);

        } else {

            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    UserTrackAdapter_.super.updateTrackDownloadProgress(userTrack);
                }

            }
                    , 0L);
        }
    }

    @Override
    public void showWarningDialog() {
        // Posted even when already on the main thread, so the dialog appears only after the
        // current call stack finishes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                UserTrackAdapter_.super.showWarningDialog();
            }

        }
                , 0L);
    }

}
