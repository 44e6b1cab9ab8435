/*
 * Subclass of WishListDetailActivity that fills the parent's fields and rewires many of its
 * methods. It sets string resources, shared helper instances, intent extras and views, and moves
 * UI work onto the main thread and loading work onto a background executor. onCreate installs this
 * instance's OnViewChangedNotifier around init_ and super.onCreate so that the listener registered
 * in init_ lands there. setContentView then fires notifyViewChanged, which runs onViewChanged to
 * bind views, attach click listeners and call afterViewsInjection. Extras are read in init_ and
 * again whenever setIntent swaps the intent, and IntentBuilder_ is how callers start this screen
 * with a tab index and a wish list.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.model.WishList;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.QueueDAO_;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager_;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.ActivityLogReporter_;
import com.elrelor.android.util.BugFenderHelper_;
import com.elrelor.android.util.FullPlayerStateManager_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;
import com.elrelor.android.util.InAppRatingHelper_;
import com.elrelor.android.util.LibraryTask_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
import com.elrelor.android.view.widget.CustomNestedScrollView;
import com.elrelor.android.view.widget.CustomViewPager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WishListDetailActivity_
        extends WishListDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key shared by IntentBuilder_.tabIndex, which writes it, and injectExtras_, which reads it
     * back as a TabIndex, so both sides must keep using this constant.
     */
    public final static String TAB_INDEX_EXTRA = "tabIndex";
    /**
     * Key for the serialized WishList; written by IntentBuilder_.wishList and read by
     * injectExtras_ with a cast to WishList.
     */
    public final static String WISH_LIST_EXTRA = "wishList";

    /**
     * Per-instance notifier holding the listeners registered while it is the current notifier;
     * setContentView calls notifyViewChanged on it so that onViewChanged binds the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the shared current notifier and returns the old one, so the
        // registerOnViewChangedListener call inside init_ attaches this activity to
        // onViewChangedNotifier_ rather than to whatever notifier was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so the parent's onCreate already sees resolved strings,
        // helper instances and the tabIndex and wishList extras; views are still null at that
        // point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so later registrations by other objects do not land on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here, after the notifier is restored, triggers onViewChanged
        // through the overridden setContentView, so view fields and click listeners exist only
        // from this point on.
        setContentView(R.layout.activity_wish_list_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast to T is unchecked; asking for the wrong view type surfaces as a
        // ClassCastException where the result is assigned, not here.
        return (T) findViewById(id);
    }

    /**
     * Runs once per onCreate: it registers this activity for view callbacks, resolves localized
     * strings into fields, fetches shared helper instances and finally reads the intent extras.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers with the notifier that onCreate made current, which is onViewChangedNotifier_,
        // so notifyViewChanged later reaches onViewChanged on this activity.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings are read once here from the current Resources, so they reflect the configuration
        // at creation time rather than being looked up at each use.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(R.string.upload_finished);
        noFilesFound = resources_.getString(R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        defaultWishListStr = resources_.getString(R.string.default_wish_list);
        // Each helper comes from its getInstance_ or getInstance accessor rather than being built
        // here, so this activity and other screens can end up holding the same controllers and
        // DAOs.
        eMusic = eMusic_.getInstance();
        localyticsReporter = LocalyticsReporter_.getInstance_(this);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(this);
        userPrefs = SharedPreferencesHelper_.getInstance_(this);
        bugFenderHelper = BugFenderHelper_.getInstance_(this);
        inAppRatingHelper = InAppRatingHelper_.getInstance_(this);
        billingController = BillingController_.getInstance_(this);
        accountController = AccountController_.getInstance_(this);
        mediaScanner = MediaScanner_.getInstance_(this);
        accountDAO = AccountDAO_.getInstance_(this);
        libraryTask = LibraryTask_.getInstance_(this);
        subscriptionController = SubscriptionController_.getInstance_(this);
        activityLogReporter = ActivityLogReporter_.getInstance_(this);
        queueDao = QueueDAO_.getInstance_(this);
        mediaManager = MediaManager_.getInstance_(this);
        fullPlayerStateManager = FullPlayerStateManager_.getInstance_(this);
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        // Extras are injected last, after every other field is set; the same method runs again
        // from setIntent.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies after the parent has installed the layout, so
        // whichever overload is used, onViewChanged re-binds all view fields and reattaches the
        // listeners; calling it twice also runs afterViewsInjection twice.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Same notification as the layout-id variant, for a caller-supplied view with layout
        // params.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Same notification for a caller-supplied view without params.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for starting this screen from a Context; chain tabIndex and wishList on the
     * returned builder before starting it.
     */
    public static WishListDetailActivity_.IntentBuilder_ intent(Context context) {
        return new WishListDetailActivity_.IntentBuilder_(context);
    }

    /**
     * Entry point from a support Fragment; the builder then routes startForResult through the
     * fragment so the result returns to it.
     */
    public static WishListDetailActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new WishListDetailActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Reads the two extras from the current intent. With no extras bundle, or with a key absent,
     * the matching field keeps its previous value, null on first creation. A stored value of
     * another type makes the cast throw ClassCastException.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TAB_INDEX_EXTRA)) {
                // getSerializable returns a deserialized copy from the bundle, and the cast
                // expects the TabIndex type declared on the parent.
                tabIndex = ((TabIndex) extras_.getSerializable(TAB_INDEX_EXTRA));
            }
            if (extras_.containsKey(WISH_LIST_EXTRA)) {
                wishList = ((WishList) extras_.getSerializable(WISH_LIST_EXTRA));
            }
        }
    }

    /**
     * Fluent builder over ActivityIntentBuilder that fills the intent with this activity's extras
     * and decides how to launch it for a result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<WishListDetailActivity_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor; when non-null, startForResult launches through the
         * fragment instead of through the context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WishListDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created for getActivity to return it.
            super(fragment.getActivity(), WishListDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses among three launch paths. A fragment gets the result through its own
            // startActivityForResult, an Activity context goes through ActivityCompat with the
            // stored options, and any other context falls back to plain startActivity. On that
            // last path the request code is dropped and no result is delivered.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // lastOptions carries any launch options set on the builder; they are passed
                    // only on this Activity path.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returns a PostActivityStarter bound to the launching context for follow-up calls
            // such as transition animations.
            return new PostActivityStarter(context);
        }

        public WishListDetailActivity_.IntentBuilder_ tabIndex(TabIndex tabIndex) {
            // Stores the tab index under TAB_INDEX_EXTRA and returns this builder so calls can be
            // chained.
            return super.extra(TAB_INDEX_EXTRA, tabIndex);
        }

        public WishListDetailActivity_.IntentBuilder_ wishList(WishList wishList) {
            // Stores the wish list under WISH_LIST_EXTRA as a Serializable; injectExtras_ later
            // casts it back to WishList.
            return super.extra(WISH_LIST_EXTRA, wishList);
        }

    }

    /**
     * Bean store keyed by class: one bean per class, a second putBean for the same class replaces
     * the first, and getBean for a class never stored returns null.
     */
    private Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public<T> T getBean(Class<T> clazz) {
        // Unchecked cast; the map is only filled through putBean, whose signature ties each value
        // to its key class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the inflated layout lacks that id, leaving the matching
        // parent field null; the parent code that reads these fields must cope with that.
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        menu = (ListView) hasViews.internalFindViewById(R.id.menu);
        drawer = (DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout);
        navigationView = (NavigationView) hasViews.internalFindViewById(R.id.nav_view);
        fullName = (TextView) hasViews.internalFindViewById(R.id.full_name);
        plan = (TextView) hasViews.internalFindViewById(R.id.plan);
        credits = (TextView) hasViews.internalFindViewById(R.id.credits);
        creditsLabel = (TextView) hasViews.internalFindViewById(R.id.credits_label);
        buyExtraCredit = (AppCompatButton) hasViews.internalFindViewById(R.id.buy_extra_credit);
        creditSection = (LinearLayout) hasViews.internalFindViewById(R.id.credit_section);
        fullPlayerScrollView = (CustomNestedScrollView) hasViews.internalFindViewById(R.id.full_player_scroll_view);
        miniPlayer = (FrameLayout) hasViews.internalFindViewById(R.id.mini_player);
        headerFullPlayer = (RelativeLayout) hasViews.internalFindViewById(R.id.header_full_player);
        playerControls = (LinearLayout) hasViews.internalFindViewById(R.id.player_controls);
        slidingLayout = (SlidingUpPanelLayout) hasViews.internalFindViewById(R.id.sliding_layout);
        miniPlayerPager = (CustomViewPager) hasViews.internalFindViewById(R.id.mini_player_pager);
        queuePager = (CustomViewPager) hasViews.internalFindViewById(R.id.queue_pager);
        arrow = (ImageButton) hasViews.internalFindViewById(R.id.arrow);
        nowPlaying = (TextView) hasViews.internalFindViewById(R.id.now_playing);
        subtitlePlayer = (TextView) hasViews.internalFindViewById(R.id.subtitle_player);
        relatedContainer = (View) hasViews.internalFindViewById(R.id.related_container);
        relatedAlbums = (TextView) hasViews.internalFindViewById(R.id.related_albums);
        relatedMarker = (ImageView) hasViews.internalFindViewById(R.id.related_marker);
        more = (ImageButton) hasViews.internalFindViewById(R.id.more_button);
        position = (TextView) hasViews.internalFindViewById(R.id.position);
        fullPlayerLength = (TextView) hasViews.internalFindViewById(R.id.full_player_length);
        trackName = (TextView) hasViews.internalFindViewById(R.id.track_name);
        artistNamePlayer = (TextView) hasViews.internalFindViewById(R.id.artist_name_player);
        shuffle = (ImageButton) hasViews.internalFindViewById(R.id.shuffle);
        previous = (ImageButton) hasViews.internalFindViewById(R.id.previous);
        playPause = (ImageButton) hasViews.internalFindViewById(R.id.play_pause);
        fullPlayerLoadingIndicator = (ProgressBar) hasViews.internalFindViewById(R.id.full_player_loading_indicator);
        volume = (ImageButton) hasViews.internalFindViewById(R.id.volume);
        maxVolumeIcon = (ImageButton) hasViews.internalFindViewById(R.id.max_volume_icon);
        queueIcon = (ImageButton) hasViews.internalFindViewById(R.id.queue_icon);
        volumeSeekBar = (SeekBar) hasViews.internalFindViewById(R.id.volume_seek_bar);
        next = (ImageButton) hasViews.internalFindViewById(R.id.next);
        repeat = (ImageButton) hasViews.internalFindViewById(R.id.repeatAll);
        trackProgress = (SeekBar) hasViews.internalFindViewById(R.id.track_progress);
        fullPlayerSimilarAlbumsList = (RecyclerView) hasViews.internalFindViewById(R.id.full_player_similar_albums_list);
        fullPlayerSimilarAlbumsSection = (View) hasViews.internalFindViewById(R.id.full_player_similar_albums_section);
        mediaRouteButton = (MediaRouteButton) hasViews.internalFindViewById(R.id.media_route_button);
        mainLayout = (CoordinatorLayout) hasViews.internalFindViewById(R.id.main_layout);
        tabLayout = (TabLayout) hasViews.internalFindViewById(R.id.tabs);
        viewPager = (ViewPager) hasViews.internalFindViewById(R.id.pager);
        {
            // Each block below looks the view up again by id and attaches a listener only if it
            // exists, so a layout without that id simply has no handler. Each listener forwards
            // the click to the parent's method with no arguments.
            View view = hasViews.internalFindViewById(R.id.buy_extra_credit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WishListDetailActivity_.this.onBuyExtraCredit();
                    }

                });
            }
        }
        {
            // The next-track button forwards to onNext.
            View view = hasViews.internalFindViewById(R.id.next);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WishListDetailActivity_.this.onNext();
                    }

                });
            }
        }
        {
            // The previous-track button forwards to onPrevious.
            View view = hasViews.internalFindViewById(R.id.previous);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WishListDetailActivity_.this.onPrevious();
                    }

                });
            }
        }
        {
            // The play/pause button forwards to onPlayPause.
            View view = hasViews.internalFindViewById(R.id.play_pause);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WishListDetailActivity_.this.onPlayPause();
                    }

                });
            }
        }
        {
            // The track name text in the player is clickable and forwards to onTrackNameClick.
            View view = hasViews.internalFindViewById(R.id.track_name);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WishListDetailActivity_.this.onTrackNameClick();
                    }

                });
            }
        }
        {
            // The artist name text in the player forwards to onArtistNameClick.
            View view = hasViews.internalFindViewById(R.id.artist_name_player);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WishListDetailActivity_.this.onArtistNameClick();
                    }

                });
            }
        }
        {
            // The arrow button forwards to onArrowClick.
            View view = hasViews.internalFindViewById(R.id.arrow);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WishListDetailActivity_.this.onArrowClick();
                    }

                });
            }
        }
        {
            // The volume button forwards to onVolumeClick; the max volume icon found above gets no
            // listener here.
            View view = hasViews.internalFindViewById(R.id.volume);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WishListDetailActivity_.this.onVolumeClick();
                    }

                });
            }
        }
        {
            // The queue icon forwards to onQueueClick.
            View view = hasViews.internalFindViewById(R.id.queue_icon);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WishListDetailActivity_.this.onQueueClick();
                    }

                });
            }
        }
        {
            // The shuffle button forwards to onShuffleClick.
            View view = hasViews.internalFindViewById(R.id.shuffle);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WishListDetailActivity_.this.onShuffleClick();
                    }

                });
            }
        }
        {
            // The id here is repeatAll, bound to the repeat field, and its click goes to
            // onRepeatClick.
            View view = hasViews.internalFindViewById(R.id.repeatAll);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WishListDetailActivity_.this.onRepeatClick();
                    }

                });
            }
        }
        {
            // The whole related container, not just the related albums text, forwards clicks to
            // onRelatedContentClick.
            View view = hasViews.internalFindViewById(R.id.related_container);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        WishListDetailActivity_.this.onRelatedContentClick();
                    }

                });
            }
        }
        // Called only after every view field and listener above is set, so the parent's setup here
        // can rely on them being bound.
        afterViewsInjection();
    }

    /**
     * Keeps the extras fields in step with a replaced intent; keys missing from the new intent
     * leave the old tabIndex or wishList in place.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Thread-routing pattern used by many methods below. On the main thread the parent method runs
     * at once and synchronously. From any other thread it is posted through UiThreadExecutor with
     * an empty id and zero delay, so the caller returns before the UI work runs.
     */
    @Override
    public void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    // The qualified super call reaches the parent's implementation from inside the
                    // Runnable; a plain call would re-enter this override.
                    WishListDetailActivity_.super.showProgress(message);
                }

            }, 0L);
        }
    }

    /**
     * Same routing for hiding the progress indicator, so a dismiss from a background thread is
     * queued after any show posted earlier from another thread.
     */
    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.dismissProgress();
                }

            }, 0L);
        }
    }

    /**
     * Same routing for a transient message, letting background tasks report results without
     * touching views off the main thread.
     */
    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.showMessage(message);
                }

            }, 0L);
        }
    }

    /**
     * Same routing for a message that stays until hidden; pair it with hideSnackbar.
     */
    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.showIndefiniteMessage(message);
                }

            }, 0L);
        }
    }

    /**
     * Permission requests arriving on a background thread are moved to the main thread before the
     * parent handles them.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.onRequestPermissionEvent(event);
                }

            }, 0L);
        }
    }

    /**
     * Upload quota events are handled on the main thread, either directly or after posting.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.onUploadQuotaEvent(event);
                }

            }, 0L);
        }
    }

    /**
     * The update-app notice follows the same direct-or-post routing.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.onUpdateAppEvent();
                }

            }, 0L);
        }
    }

    /**
     * The offline-mode event that carries an OfflineModeEvent uses direct-or-post routing, unlike
     * the no-argument overload further down, which always posts.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onOfflineModeEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.onOfflineModeEvent(event);
                }

            }, 0L);
        }
    }

    /**
     * The Snackbar reference is captured so the same bar is hidden even when the call is deferred.
     */
    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.hideSnackbar(bar);
                }

            }, 0L);
        }
    }

    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.updateUi(subscription, balance);
                }

            }, 0L);
        }
    }

    /**
     * This and the following handlers always post, even when already on the main thread, so the
     * parent method runs after the current main-thread work finishes rather than inside the
     * caller's stack.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WishListDetailActivity_.super.onSubscriptionUpdatedEvent();
            }

        }, 0L);
    }

    /**
     * Always posted; the album-purchased refresh runs on a later main-thread turn.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WishListDetailActivity_.super.onAlbumPurchasedEvent();
            }

        }, 0L);
    }

    /**
     * Always posted, like the album case, for track purchases.
     */
    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WishListDetailActivity_.super.onTrackPurchasedEvent();
            }

        }, 0L);
    }

    /**
     * Always posted; the logged-in handling never runs inside the caller.
     */
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WishListDetailActivity_.super.onUserLoggedInEvent();
            }

        }, 0L);
    }

    /**
     * Always posted; the terms-and-conditions handling runs on a later main-thread turn.
     */
    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WishListDetailActivity_.super.onTermsAndConditionsEvent();
            }

        }, 0L);
    }

    /**
     * Always posted with the event captured, so the parent handles each status update in posting
     * order on the main thread.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WishListDetailActivity_.super.onUploadStatusUpdateEvent(event);
            }

        }, 0L);
    }

    /**
     * Always posted; a wish list change is applied on the main thread after the caller returns.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WishListDetailActivity_.super.onWishListChangedEvent(event);
            }

        }, 0L);
    }

    /**
     * Queue size changes use direct-or-post routing, so from the main thread the parent sees the
     * new size at once.
     */
    @Override
    public void onQueueChanged(final int newSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.onQueueChanged(newSize);
                }

            }, 0L);
        }
    }

    /**
     * Same direct-or-post routing for the current queue index.
     */
    @Override
    public void onQueueIndexChanged(final int newIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.onQueueIndexChanged(newIndex);
                }

            }, 0L);
        }
    }

    /**
     * Always posted, so the shuffle icon updates after the current main-thread work even when
     * called on the main thread.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WishListDetailActivity_.super.setShuffleIcon();
            }

        }, 0L);
    }

    /**
     * Always posted, like setShuffleIcon, for the repeat icon.
     */
    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WishListDetailActivity_.super.setRepeatIcon();
            }

        }, 0L);
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.updatePlaybackState(state);
                }

            }, 0L);
        }
    }

    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.updateTrackProgress(track, progress, duration);
                }

            }, 0L);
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
                    WishListDetailActivity_.super.updateTrackMetadata(track, userTrack);
                }

            }, 0L);
        }
    }

    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.updatePlayerMetadata();
                }

            }, 0L);
        }
    }

    @Override
    void updateSimilarAlbumsUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    WishListDetailActivity_.super.updateSimilarAlbumsUi();
                }

            }, 0L);
        }
    }

    /**
     * Always posted; the Chromecast button change runs on a later main-thread turn.
     */
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WishListDetailActivity_.super.onEnableChromecastButtonEvent(event);
            }

        }, 0L);
    }

    /**
     * Always posted; the player panel visibility change is applied after the caller returns.
     */
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WishListDetailActivity_.super.onPlayerPanelVisibilityEvent(event);
            }

        }, 0L);
    }

    /**
     * The no-argument offline overload always posts, unlike the overload taking an
     * OfflineModeEvent, which runs directly on the main thread.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                WishListDetailActivity_.super.onOfflineModeEvent();
            }

        }, 0L);
    }

    /**
     * Runs the parent's loadSubscription on BackgroundExecutor and returns at once, so results
     * must come back through the main-thread methods above, such as updateUi.
     */
    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        // Task with an empty id, zero delay and an empty serial, so it is not tied to a named id
        // or serial queue.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    WishListDetailActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    // Any Throwable from the parent is handed to the default uncaught-exception
                    // handler, so a failure is reported through that handler instead of being lost
                    // silently on the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // The task id load_similar_albums lets BackgroundExecutor cancel pending similar-album
        // loads by that id; the Release is captured as passed at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0L, "") {

            @Override
            public void execute() {
                try {
                    WishListDetailActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    // Failures while loading similar albums go to the default uncaught-exception
                    // handler, as in loadSubscription.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

}
