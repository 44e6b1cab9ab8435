/*
 * Extends WishListTracksFragment with the wiring that lifecycle calls need. onCreate first fills
 * string fields from resources, reads the wish list id argument and fetches helper singletons,
 * then calls afterInjection. onCreateView inflates the layout if the parent returns no view.
 * onViewCreated then triggers onViewChanged, which looks up views, attaches click handlers and
 * calls afterViewsInjection. UI-updating overrides run the parent method at once on the main
 * thread and otherwise post it there. loadData runs the parent's version on a background executor.
 * A nested builder creates instances with the id stored in the arguments Bundle.
 */
package com.elrelor.android.view.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.WishListController_;
import com.elrelor.android.controller.model.WishListItem;
import com.elrelor.android.eMusic_;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.WishlistTrackAdapter_;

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

public final class WishListTracksFragment_
    extends WishListTracksFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle key shared by the builder, which writes the wish list id, and
     * injectFragmentArguments_, which reads it back.
     */
    public final static String WISH_LIST_ID_ARG = "wishListId";
    /**
     * Root view kept from onCreateView so internalFindViewById can search it; it is null before
     * creation and after onDestroyView, so lookups then return null.
     */
    private View contentView_;
    /**
     * Receives this fragment as a listener during init_ and calls its onViewChanged when
     * onViewCreated fires.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Lookup by class for getBean and putBean; a class never put returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ runs, so the listener registration
        // inside init_ attaches to it; the previous notifier is restored afterwards so later
        // registrations elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so resource strings, the argument and helpers are already
        // set when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Casts unchecked to the caller's type, so a wrong type only fails as a ClassCastException at
     * the call site.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The parent's view wins; this layout is inflated only when the parent returns null,
            // with attachToRoot false because the fragment manager adds the view itself.
            contentView_ = inflater.inflate(R.layout.fragment_wish_list_tracks, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed hierarchy after the parent's teardown; onViewChanged
        // assigns them again when a new view is created.
        contentView_ = null;
        list = null;
        cardView = null;
        noContent = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity; init_ is only called from onCreate, where getActivity() is
        // set.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadingTracks = resources_.getString(R.string.loading_tracks);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        thanksForRateAndReview = resources_.getString(R.string.thanks_for_rate_and_review);
        thanksForRate = resources_.getString(R.string.thanks_for_rate);
        // Arguments are read before afterInjection so wishListId is already available there.
        injectFragmentArguments_();
        eMusic = eMusic_.getInstance();
        userPreferences = SharedPreferencesHelper_.getInstance_(getActivity());
        bugFenderHelper = BugFenderHelper_.getInstance_(getActivity());
        mediaManager = MediaManager_.getInstance_(getActivity());
        localyticsReporter = LocalyticsReporter_.getInstance_(getActivity());
        wishlistTrackAdapter = WishlistTrackAdapter_.getInstance_(getActivity(), this);
        wishListController = WishListController_.getInstance_(getActivity());
        afterInjection();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, when contentView_ already holds the created view, so
        // the lookups in onViewChanged resolve against it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WishListTracksFragment_.FragmentBuilder_ builder() {
        return new WishListTracksFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Views absent from the layout come back null. Only the two click targets are null-checked
     * before a listener is set; list, cardView and noContent are assigned as found.
     * afterViewsInjection runs last, after every lookup and listener is in place.
     */
    public void onViewChanged(HasViews hasViews) {
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.tracks));
        cardView = ((CardView) hasViews.internalFindViewById(R.id.card_view));
        noContent = ((RelativeLayout) hasViews.internalFindViewById(R.id.no_content));
        View view_discover = hasViews.internalFindViewById(R.id.discover_store);
        View view_browse = hasViews.internalFindViewById(R.id.browse_store);
        if (view_discover!= null) {
            view_discover.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WishListTracksFragment_.this.onClickDiscover();
                }

            });
        }
        if (view_browse!= null) {
            view_browse.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    WishListTracksFragment_.this.onClickBrowse();
                }

            });
        }
        afterViewsInjection();
    }

    private void injectFragmentArguments_() {
        // With no arguments or no such key, wishListId keeps whatever value it already had; a
        // stored value that is not a Long throws ClassCastException.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(WISH_LIST_ID_ARG)) {
                wishListId = ((Long) args_.getSerializable(WISH_LIST_ID_ARG));
            }
        }
    }

    /**
     * Collects arguments into the inherited args Bundle and creates a fragment carrying them. For
     * example, builder().wishListId(42L).build() yields a fragment whose onCreate reads 42 into
     * wishListId.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<WishListTracksFragment_.FragmentBuilder_, WishListTracksFragment>
    {


        @Override
        public WishListTracksFragment build() {
            WishListTracksFragment_ fragment_ = new WishListTracksFragment_();
            // Arguments are attached here, before the fragment is added anywhere.
            fragment_.setArguments(args);
            return fragment_;
        }

        public WishListTracksFragment_.FragmentBuilder_ wishListId(Long wishListId) {
            args.putSerializable(WISH_LIST_ID_ARG, wishListId);
            return this;
        }
    }

    @Override
    void showProgress(final String message) {
        // Compares the current thread with the main looper's thread. On the main thread the parent
        // runs synchronously; otherwise the call is posted to the UI thread with no delay and the
        // caller returns before it runs. The same routing is repeated in each UI override below.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // Parameters are final so the posted runnable can still read them after this method
            // has returned.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListTracksFragment_.super.showProgress(message);
                }

            }, 0);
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
                    WishListTracksFragment_.super.dismissProgress();
                }

            }, 0);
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
                    WishListTracksFragment_.super.showMessage(message);
                }

            }, 0);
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
                    WishListTracksFragment_.super.showIndefiniteMessage(message);
                }

            }, 0);
        }
    }

    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListTracksFragment_.super.updateTrackMetadata(track, userTrack);
                }

            }, 0);
        }
    }

    @Override
    public void updateTrackProgress(final Track track, final long elapsedTime, final long duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, elapsedTime, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListTracksFragment_.super.updateTrackProgress(track, elapsedTime, duration);
                }

            }, 0);
        }
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListTracksFragment_.super.updatePlaybackState(state);
                }

            }, 0);
        }
    }

    @Override
    void updateUi(final int totalNumberOfItems, final List<WishListItem> wishListItemList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(totalNumberOfItems, wishListItemList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListTracksFragment_.super.updateUi(totalNumberOfItems, wishListItemList);
                }

            }, 0);
        }
    }

    @Override
    public void onAlbumPurchasedEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAlbumPurchasedEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListTracksFragment_.super.onAlbumPurchasedEvent();
                }

            }, 0);
        }
    }

    @Override
    public void onTrackPurchasedEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onTrackPurchasedEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    WishListTracksFragment_.super.onTrackPurchasedEvent();
                }

            }, 0);
        }
    }

    @Override
    void loadData(final int currentPage) {
        // Returns at once; the parent's loadData runs on a background thread under the id
        // load_wish_list_tracks, so any result it shows must go through the UI-routing overrides
        // above, such as updateUi or showMessage.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_wish_list_tracks", 0L, "") {


            @Override
            public void execute() {
                try {
                    WishListTracksFragment_.super.loadData(currentPage);
                } catch (Throwable e) {
                    // Any throwable, errors included, is passed with the current thread to the
                    // default uncaught-exception handler, so failures surface instead of being
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
