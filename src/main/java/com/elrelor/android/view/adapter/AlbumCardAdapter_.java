/*
 * Subclass of AlbumCardAdapter that supplies its resource strings and collaborators in init_ and
 * routes certain calls to a particular thread. Screen-updating methods (playing, menus, progress
 * and messages) run at once when already on the main thread and are otherwise posted to it through
 * UiThreadExecutor; showWarningDialog is always posted. Loading, download and wish-list removal
 * calls are handed to BackgroundExecutor, so they return immediately and finish later on another
 * thread. Instances come from getInstance_, and the optional root fragment is passed on to the tag
 * filter adapter.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.ReviewController_;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.controller.WishListController_;
import com.elrelor.android.controller.model.WishListItem;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.LibraryUtils_;
import com.elrelor.android.util.LocalStatisticsReporter_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class AlbumCardAdapter_
    extends AlbumCardAdapter
{

    /**
     * The Context init_ uses to read strings and fetch collaborators; rebind replaces it.
     */
    private Context context_;

    /**
     * Null when built with the one-argument factory; it is only forwarded to TagFilterAdapter_.
     */
    private Object rootFragment_;

    private AlbumCardAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private AlbumCardAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static AlbumCardAdapter_ getInstance_(Context context) {
        return new AlbumCardAdapter_(context);
    }

    public static AlbumCardAdapter_ getInstance_(Context context, Object rootFragment) {
        return new AlbumCardAdapter_(context, rootFragment);
    }

    /**
     * Strings are read from resources once here, so they reflect the Context at init time and are
     * refreshed only by rebind.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        removingFromWishList = resources_.getString(R.string.removing_from_wish_list);
        removedFromWishList = resources_.getString(R.string.removed_from_wish_list);
        errorRemovingFromWishList = resources_.getString(R.string.error_removing_from_wish_list);
        single = resources_.getString(R.string.single_upper);
        uploaded = resources_.getString(R.string.uploaded);
        editMetadataWarningTitle = resources_.getString(R.string.edit_metadata_warning_title);
        editMetadataWarningMessage = resources_.getString(R.string.edit_metadata_warning_message);
        editDetails = resources_.getString(R.string.edit_details);
        cancel = resources_.getString(R.string.cancel);
        eMusic = eMusic_.getInstance();
        reviewController = ReviewController_.getInstance_(context_);
        catalogController = CatalogController_.getInstance_(context_);
        userController = UserController_.getInstance_(context_);
        wishListController = WishListController_.getInstance_(context_);
        mediaManager = MediaManager_.getInstance_(context_);
        // The only collaborator that receives the root fragment as well as the Context.
        tagFilterAdapter = TagFilterAdapter_.getInstance_(context_, rootFragment_);
        accountDAO = AccountDAO_.getInstance_(context_);
        libraryUtils = LibraryUtils_.getInstance_(context_);
        libraryDAO = LibraryDAO_.getInstance_(context_);
        localStatisticsReporter = LocalStatisticsReporter_.getInstance_(context_);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(context_);
        // Copies context_ into the parent's own context field, which the parent's code reads.
        context = context_;
    }

    /**
     * Re-reads every string and refetches every collaborator for the new Context.
     * TagFilterAdapter_ gets the root fragment stored at creation, since rebind does not change
     * it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    void playUserRelease(final List<UserTrack> userTrackList) {
        // Compares the current thread with the main looper's thread. On the main thread the parent
        // runs synchronously; off it, the call is queued and this method returns before the parent
        // code runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.playUserRelease(userTrackList);
        } else {
            // A delay of 0 posts the task to the main thread without waiting; nothing here catches
            // a Throwable thrown by the parent.
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    AlbumCardAdapter_.super.playUserRelease(userTrackList);
                }
            }
            , 0);
        }
    }

    void playTracks(final List<Track> trackList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Same dispatch as playUserRelease: direct on the main thread, posted otherwise.
            super.playTracks(trackList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    AlbumCardAdapter_.super.playTracks(trackList);
                }
            }
            , 0);
        }
    }

    /**
     * All twelve arguments are final so the posted Runnable can carry them unchanged to the
     * parent.
     */
    void showMenu(final UserRelease userRelease, final Release release, final Long wishListItemId, final String url, final boolean addToWishList, final boolean removeFromWishList, final boolean cancelDownload, final boolean downloadToDevice, final boolean removeFromDevice, final boolean deleteFromDevice, final boolean showRateAndReview, final boolean isReleaseOwned) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMenu(userRelease, release, wishListItemId, url, addToWishList, removeFromWishList, cancelDownload, downloadToDevice, removeFromDevice, deleteFromDevice, showRateAndReview, isReleaseOwned);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    AlbumCardAdapter_.super.showMenu(userRelease, release, wishListItemId, url, addToWishList, removeFromWishList, cancelDownload, downloadToDevice, removeFromDevice, deleteFromDevice, showRateAndReview, isReleaseOwned);
                }
            }
            , 0);
        }
    }

    /**
     * Unlike the other UI methods there is no main-thread check. Even a call made on the main
     * thread runs the dialog later, after the current call returns.
     */
    public void showWarningDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                AlbumCardAdapter_.super.showWarningDialog();
            }
        }
        , 0);
    }

    /**
     * Same dispatch as playUserRelease: run directly on the main thread, posted otherwise.
     */
    void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    AlbumCardAdapter_.super.showProgress(message);
                }
            }
            , 0);
        }
    }

    /**
     * Same main-thread dispatch; when posted, the dismissal waits its turn behind tasks already
     * queued on the main thread.
     */
    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    AlbumCardAdapter_.super.dismissProgress();
                }
            }
            , 0);
        }
    }

    /**
     * Same main-thread dispatch as showProgress.
     */
    void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    AlbumCardAdapter_.super.showMessage(message);
                }
            }
            , 0);
        }
    }

    void downloadTracks(final UserRelease userRelease) {
        // Runs the parent's download on a BackgroundExecutor thread; the caller gets no result or
        // completion signal back from this call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AlbumCardAdapter_.super.downloadTracks(userRelease);
                } catch (Throwable e) {
                    // A Throwable from the parent is not swallowed. It goes to the default
                    // uncaught handler, which on Android normally ends the process.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * The release code is captured unchanged and reaches the parent on the background thread.
     */
    void loadUserTracks(final Long userReleaseCode) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AlbumCardAdapter_.super.loadUserTracks(userReleaseCode);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Background dispatch with the same error forwarding as downloadTracks.
     */
    void loadTracks(final Release release) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AlbumCardAdapter_.super.loadTracks(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    void loadMenu(final UserRelease userRelease, final Release release, final WishListItem wishListItem, final String url) {
        // The only task here with an id, load_menu, which BackgroundExecutor can use to cancel
        // pending menu loads by that id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_menu", 0, "") {


            public void execute() {
                try {
                    AlbumCardAdapter_.super.loadMenu(userRelease, release, wishListItem, url);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Runs off the main thread like the loaders, with the same crash forwarding on any Throwable.
     */
    void deleteFromWishList(final Release release, final Long wishListItemId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    AlbumCardAdapter_.super.deleteFromWishList(release, wishListItemId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

}
