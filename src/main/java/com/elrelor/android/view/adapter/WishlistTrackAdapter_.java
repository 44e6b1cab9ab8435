/*
 * Fills the adapter's dependencies, context and format strings from a Context, and decides which
 * thread each overridden call runs on. UI methods run at once when called on the main thread and
 * are otherwise posted to it with no delay. Deleting always runs on a background task, so the base
 * class's blocking controller call stays off the main thread, and its progress and message calls
 * are sent back to the main thread.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.elrelor.android.R;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.WishListController_;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class WishlistTrackAdapter_ extends WishlistTrackAdapter {
  /**
   * Context read by init_; rebind replaces it.
   */
  private Context context_;
  private Object rootFragment_;

  private WishlistTrackAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private WishlistTrackAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  /**
   * Factory methods. The constructors are private, so every instance is built through init_ with
   * its dependencies set.
   */
  public static WishlistTrackAdapter_ getInstance_(Context context) {
    return new WishlistTrackAdapter_(context);
  }

  public static WishlistTrackAdapter_ getInstance_(Context context, Object rootFragment) {
    return new WishlistTrackAdapter_(context, rootFragment);
  }

  /**
   * Reads the three strings from resources and fetches the shared controllers, DAO, player and
   * reporter for this context. It also sets the base class's context field, which the inflater,
   * Glide and the dialogs use.
   */
  private void init_() {
    Resources resources_ = context_.getResources();
    removingFromWishList = resources_.getString(R.string.removing_from_wish_list);
    removedFromWishList = resources_.getString(R.string.removed_from_wish_list);
    errorRemovingFromWishList = resources_.getString(R.string.error_removing_from_wish_list);
    eMusic = eMusic_.getInstance();
    mediaManager = MediaManager_.getInstance_(context_);
    catalogController = CatalogController_.getInstance_(context_);
    wishListController = WishListController_.getInstance_(context_);
    accountDAO = AccountDAO_.getInstance_(context_);
    googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(context_);
    context = context_;
  }

  /**
   * Points the adapter at a new context and runs init_ again, so the strings and dependencies are
   * fetched again for that context.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  /**
   * Same pattern as the UI methods below: a direct call on the main thread, otherwise a zero-delay
   * post, so notifyItemChanged never runs off the main thread.
   */
  public void updatePlayingTrack(final Track track) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.updatePlayingTrack(track);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          WishlistTrackAdapter_.super.updatePlayingTrack(track);
        }
      }, 0L);
    }
  }

  public void updatePlayingState() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.updatePlayingState();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          WishlistTrackAdapter_.super.updatePlayingState();
        }
      }, 0L);
    }
  }

  void showMoreOptionsMenu(final Track track, final String coverUrl, final int position) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showMoreOptionsMenu(track, coverUrl, position);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          WishlistTrackAdapter_.super.showMoreOptionsMenu(track, coverUrl, position);
        }
      }, 0L);
    }
  }

  void showProgress(final String message) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showProgress(message);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          WishlistTrackAdapter_.super.showProgress(message);
        }
      }, 0L);
    }
  }

  void showMessage(final String message) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showMessage(message);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          WishlistTrackAdapter_.super.showMessage(message);
        }
      }, 0L);
    }
  }

  /**
   * Runs on a background task with the id delete_from_wish_list. Any error is handed to the
   * default uncaught exception handler rather than lost inside the task.
   */
  void deleteFromWishList(final Track track, final Long wishListItemId) {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("delete_from_wish_list", 0L, "") {
      public void execute() {
        try {
          WishlistTrackAdapter_.super.deleteFromWishList(track, wishListItemId);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    }
    );
  }
}
