/*
 * Subclass of TrackAdapter that fills its string and collaborator fields from a Context when
 * built, then reroutes many of its methods by thread. UI methods such as showMessage, showProgress
 * or updatePlayingTrack run directly when called on the main thread and are otherwise posted to it
 * through UiThreadExecutor. Data operations such as purchaseTrack, deleteFromWishList and loadMenu
 * are always queued on BackgroundExecutor. Because the superclass body runs inside these wrappers,
 * a call from a background thread returns before the work has happened. Instances come only from
 * getInstance_, since both constructors are private.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.UserPlaylistController_;
import com.elrelor.android.controller.WishListController_;
import com.elrelor.android.controller.model.FormatPricing;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserPlaylistTrack;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.LibraryUtils_;
import com.elrelor.android.util.LocalStatisticsReporter_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class TrackAdapter_
    extends TrackAdapter
{

    /**
     * Context that init_ resolves everything from; rebind replaces it.
     */
    private Context context_;
    private Object rootFragment_;

    /**
     * Both constructors assign context_ before calling init_, because init_ reads it to load
     * resources and to look up each collaborator.
     */
    private TrackAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private TrackAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call constructs a new adapter whose fields are resolved afresh by init_.
     */
    public static TrackAdapter_ getInstance_(Context context) {
        return new TrackAdapter_(context);
    }

    public static TrackAdapter_ getInstance_(Context context, Object rootFragment) {
        return new TrackAdapter_(context, rootFragment);
    }

    /**
     * Resolves the user-facing strings from the context's Resources and looks up each controller,
     * DAO, player and reporter the superclass uses, then stores the context in the superclass
     * field. It runs on every construction and every rebind, so all of these fields are
     * overwritten together.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        removingFromWishList = resources_.getString(R.string.removing_from_wish_list);
        freeText = resources_.getString(R.string.free);
        saleText = resources_.getString(R.string.sale);
        removedFromWishList = resources_.getString(R.string.removed_from_wish_list);
        errorRemovingFromWishList = resources_.getString(R.string.error_removing_from_wish_list);
        addingToYourCollection = resources_.getString(R.string.adding_to_your_collection);
        successfullyAddedToYourCollection = resources_.getString(R.string.successfully_added_to_your_collection);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        youAlreadyOwnThisTrack = resources_.getString(R.string.you_already_own_this_track);
        eMusic = eMusic_.getInstance();
        mediaManager = MediaManager_.getInstance_(context_);
        catalogController = CatalogController_.getInstance_(context_);
        wishListController = WishListController_.getInstance_(context_);
        userPlaylistController = UserPlaylistController_.getInstance_(context_);
        subscriptionController = SubscriptionController_.getInstance_(context_);
        accountDAO = AccountDAO_.getInstance_(context_);
        libraryDAO = LibraryDAO_.getInstance_(context_);
        libraryUtils = LibraryUtils_.getInstance_(context_);
        localyticsReporter = LocalyticsReporter_.getInstance_(context_);
        userPrefs = SharedPreferencesHelper_.getInstance_(context_);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(context_);
        localStatisticsReporter = LocalStatisticsReporter_.getInstance_(context_);
        accountController = AccountController_.getInstance_(context_);
        // The superclass context is set last, from the same context_ that supplied the strings and
        // collaborators above, so they all come from one context.
        context = context_;
    }

    /**
     * Swaps in a new Context and reruns init_, so strings are reloaded from the new context's
     * resources and every collaborator is fetched again for it. For example, after
     * rebind(activity) both the success texts and mediaManager come from activity.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Unlike the other UI wrappers, this one always posts to the main thread with zero delay, even
     * when it is already on it. The dialog therefore appears after the current main-thread work
     * finishes, not during this call.
     */
    public void showWarningDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                TrackAdapter_.super.showWarningDialog();
            }
        }
        , 0);
    }

    /**
     * Runs inline when the caller is on the main thread and otherwise posts the call there. Each
     * UI wrapper below repeats this check-then-post pattern, and the arguments are final so the
     * posted runnable sees the values passed in this call.
     */
    public void onItemDismiss(final int position) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onItemDismiss(position);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.onItemDismiss(position);
                }
            }
            , 0);
        }
    }

    void updatePlaylistDeletion(final int position, final UserPlaylistTrack userPlaylistTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaylistDeletion(position, userPlaylistTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.updatePlaylistDeletion(position, userPlaylistTrack);
                }
            }
            , 0);
        }
    }

    void showNoPurchaseAllowedDialog() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showNoPurchaseAllowedDialog();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.showNoPurchaseAllowedDialog();
                }
            }
            , 0);
        }
    }

    void updateAdapter(final UserPlaylistTrack userPlaylistTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateAdapter(userPlaylistTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.updateAdapter(userPlaylistTrack);
                }
            }
            , 0);
        }
    }

    /**
     * A posted call uses the track, url and position captured at call time, even if the caller's
     * state changes before the main thread runs it.
     */
    void showMoreOptionsMenu(final Track track, final String url, final int position) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMoreOptionsMenu(track, url, position);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.showMoreOptionsMenu(track, url, position);
                }
            }
            , 0);
        }
    }

    void showConfirmationPopup(final String origin, final Track track, final FormatPricing formatPricing, final boolean hasCredits, final String creditAmt) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showConfirmationPopup(origin, track, formatPricing, hasCredits, creditAmt);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.showConfirmationPopup(origin, track, formatPricing, hasCredits, creditAmt);
                }
            }
            , 0);
        }
    }

    public void loadIndexes() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.loadIndexes();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.loadIndexes();
                }
            }
            , 0);
        }
    }

    public void updatePlayingTrack() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayingTrack();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.updatePlayingTrack();
                }
            }
            , 0);
        }
    }

    public void removeUserTrack(final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.removeUserTrack(userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.removeUserTrack(userTrack);
                }
            }
            , 0);
        }
    }

    public void updateTrackDownloadStatus(final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackDownloadStatus(userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.updateTrackDownloadStatus(userTrack);
                }
            }
            , 0);
        }
    }

    /**
     * Runs the superclass update on the main thread with the caller's event and layoutManager.
     * Progress events arriving from other threads are thus handled one at a time, in posting
     * order, by the main looper.
     */
    public void updateTrackDownloadProgress(final UserTrack userTrack, final DownloadProgressEvent event, final RecyclerView.LayoutManager layoutManager) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackDownloadProgress(userTrack, event, layoutManager);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.updateTrackDownloadProgress(userTrack, event, layoutManager);
                }
            }
            , 0);
        }
    }

    /**
     * showProgress and dismissProgress post to the same main-thread queue with zero delay. When
     * both are called from a background thread, they run in the order they were called.
     */
    void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.showProgress(message);
                }
            }
            , 0);
        }
    }

    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.dismissProgress();
                }
            }
            , 0);
        }
    }

    void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                public void run() {
                    TrackAdapter_.super.showMessage(message);
                }
            }
            , 0);
        }
    }

    /**
     * Queues the purchase on BackgroundExecutor and returns at once. Any Throwable from the
     * superclass is handed to the default uncaught exception handler rather than being lost inside
     * the executor thread.
     */
    void purchaseTrack(final Track track) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    TrackAdapter_.super.purchaseTrack(track);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * The named task id lets BackgroundExecutor.cancelAll cancel a wish-list deletion that has not
     * started yet.
     */
    void deleteFromWishList(final Track track, final Long id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("delete_from_wish_list", 0, "") {


            public void execute() {
                try {
                    TrackAdapter_.super.deleteFromWishList(track, id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs off the main thread; showMoreOptionsMenu takes the same three arguments and, if called
     * from this background task, is posted to the main thread.
     */
    void loadMenu(final Track track, final String url, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_menu", 0, "") {


            public void execute() {
                try {
                    TrackAdapter_.super.loadMenu(track, url, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    void deleteUserPlaylistTrack(final UserPlaylistTrack track, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("delete_user_playlist_track", 0, "") {


            public void execute() {
                try {
                    TrackAdapter_.super.deleteUserPlaylistTrack(track, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * code is boxed and is passed to the superclass as given, null included.
     */
    void changeUserTrackPosition(final Long code, final int position) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("change_user_track_position", 0, "") {


            public void execute() {
                try {
                    TrackAdapter_.super.changeUserTrackPosition(code, position);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Unlike the other background tasks, this one is delayed: BackgroundExecutor waits 500
     * milliseconds before running it, so loading starts about half a second after the call
     * returns.
     */
    void loadSubscriptionInfo(final String origin, final Track track, final FormatPricing formatPricing) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_subscription_info", 500, "") {


            public void execute() {
                try {
                    TrackAdapter_.super.loadSubscriptionInfo(origin, track, formatPricing);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
