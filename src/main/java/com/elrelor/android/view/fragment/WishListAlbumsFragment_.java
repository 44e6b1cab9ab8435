/*
 * Binds resources, singleton helpers, the wish list id argument and views into a
 * WishListAlbumsFragment, and sends its calls to the right thread. onCreate installs this
 * instance's notifier while init_ runs. init_ loads strings, reads wishListId from the arguments,
 * fetches helper instances and then calls afterInjection. Once the view exists, onViewCreated
 * fires the notifier, so onViewChanged binds list and noContent, attaches the two click handlers
 * and calls afterViewsInjection. The UI and event overrides run the parent method at once on the
 * main thread and otherwise post it there, while loadData always runs the parent method as a
 * background task. FragmentBuilder_ creates instances with the wish list id stored in the
 * arguments bundle.
 */
package com.elrelor.android.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.WishListController_;
import com.elrelor.android.controller.model.WishListItem;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.AlbumPurchasedEvent;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.eventbus.event.TrackPurchasedEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WishListAlbumsFragment_
    extends WishListAlbumsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key that FragmentBuilder_.wishListId writes and injectFragmentArguments_ reads, so
     * both sides must keep using this same constant.
     */
    public final static String WISH_LIST_ID_ARG = "wishListId";
    /**
     * Root view that internalFindViewById searches; it is set in onCreateView and cleared in
     * onDestroyView, so lookups outside that window return null.
     */
    private View contentView_;
    /**
     * Collects the listeners registered during init_ and notifies them from onViewCreated once the
     * views can be found.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean with one value per class key; putting the same class again
     * replaces the earlier value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registerOnViewChangedListener call inside init_
        // attaches to it; the previous notifier is restored after super.onCreate so other
        // fragments are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields and afterInjection are in place
        // before the parent's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which is why onViewChanged
        // null-checks the click targets.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; the layout is inflated only when it returns null,
        // with attachToRoot false because the framework adds the view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_wish_list_albums, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view references so destroyed views are not kept; onViewChanged binds them
        // again when a new view is created.
        contentView_ = null;
        list = null;
        noContent = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs the fragment to be attached, because a null activity here would throw before any
        // field is set.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadingAlbums = resources_.getString(R.string.loading_albums);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        thanksForRateAndReview = resources_.getString(R.string.thanks_for_rate_and_review);
        thanksForRate = resources_.getString(R.string.thanks_for_rate);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        // Arguments are read before afterInjection so that wishListId is already available inside
        // it.
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        albumCardAdapter = AlbumCardAdapter_.getInstance_(getActivity(), this);
        wishListController = WishListController_.getInstance_(getActivity());
        // Called last, after every string and helper above has been assigned.
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, then triggers onViewChanged for the listeners
        // registered in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WishListAlbumsFragment_.FragmentBuilder_ builder() {
        return new WishListAlbumsFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The lookups return null when an id is missing from the layout; list and noContent are
        // assigned without a check.
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.albums));
        noContent = ((RelativeLayout) hasViews.internalFindViewById(R.id.no_content));
        View view_discover = hasViews.internalFindViewById(R.id.discover_store);
        View view_browse = hasViews.internalFindViewById(R.id.browse_store);
        if (view_discover!= null) {
            view_discover.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickDiscover();
                }

            });
        }
        if (view_browse!= null) {
            view_browse.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickBrowse();
                }

            });
        }
        // Called only after the views are bound and the click listeners are attached.
        afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(WISH_LIST_ID_ARG)) {
                // If the key is absent, wishListId keeps its current value; if the stored value is
                // null, null is assigned.
                wishListId = ((Long) args_.getSerializable(WISH_LIST_ID_ARG));
            }
        }
    }

    @Override
    void showProgress(final String message) {
        // Compares the current thread with the main looper's thread: on the main thread the parent
        // runs synchronously, otherwise it is posted with no delay and this method returns before
        // it runs; the same pattern repeats in the overrides below.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListAlbumsFragment_.super.showProgress(message);
                }

            }, 0L);
        }
    }

    @Override
    void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListAlbumsFragment_.super.dismissProgress();
                }

            }, 0L);
        }
    }

    @Override
    void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListAlbumsFragment_.super.showMessage(message);
                }

            }, 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListAlbumsFragment_.super.showIndefiniteMessage(message);
                }

            }, 0L);
        }
    }

    @Override
    void updateUi(final int pageNumber, final List<WishListItem> wishListItemList) {
        // When posted, the Runnable captures the same list reference, so the parent sees the list
        // as it is when the task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(pageNumber, wishListItemList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListAlbumsFragment_.super.updateUi(pageNumber, wishListItemList);
                }

            }, 0L);
        }
    }

    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        // Bus events may arrive on any thread, so handling is moved to the main thread before the
        // parent touches views.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onWishListChangedEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListAlbumsFragment_.super.onWishListChangedEvent(event);
                }

            }, 0L);
        }
    }

    @Override
    public void onAlbumPurchasedEvent(final AlbumPurchasedEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAlbumPurchasedEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListAlbumsFragment_.super.onAlbumPurchasedEvent(event);
                }

            }, 0L);
        }
    }

    @Override
    public void onTrackPurchasedEvent(final TrackPurchasedEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onTrackPurchasedEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListAlbumsFragment_.super.onTrackPurchasedEvent(event);
                }

            }, 0L);
        }
    }

    @Override
    public void onReviewSavedEvent(final ReviewSavedEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onReviewSavedEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListAlbumsFragment_.super.onReviewSavedEvent(event);
                }

            }, 0L);
        }
    }

    @Override
    public void loadData(final int pageNumber, final boolean showProgress) {
        // Returns at once and runs the parent loadData on a background task; the id
        // load_wish_list_albums lets BackgroundExecutor.cancelAll stop it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_wish_list_albums", 0L, "") {


            @Override
            public void execute() {
                try {
                    WishListAlbumsFragment_.super.loadData(pageNumber, showProgress);
                } catch (Throwable e) {
                    // Passes any failure to the default uncaught exception handler instead of
                    // letting the executor drop it silently.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments into the bundle provided by FragmentBuilder, then build creates a
     * fragment that carries them.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<WishListAlbumsFragment_.FragmentBuilder_, WishListAlbumsFragment>
    {


        @Override
        public WishListAlbumsFragment build() {
            // Creates this subclass so that the injection above happens, even though the declared
            // return type is the parent.
            WishListAlbumsFragment_ fragment_ = new WishListAlbumsFragment_();
            // Arguments are set before the fragment is attached, so init_ can read them during
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public WishListAlbumsFragment_.FragmentBuilder_ wishListId(Long wishListId) {
            args.putSerializable(WISH_LIST_ID_ARG, wishListId);
            return this;
        }

    }

}
