/*
 * Sets up a screen that shows paged release lists for the section given by a "sectionName" string
 * extra. It builds on SeeAllBySectionNameActivity through AndroidAnnotations. onCreate installs
 * this instance's view-change notifier, fills string resources and singleton helpers, reads the
 * extra, runs the parent onCreate, then sets the layout. Setting the layout fires onViewChanged,
 * which binds every view field, attaches click handlers and calls afterViewsInjection. Most
 * remaining overrides move parent methods onto the main thread, and three loaders move parent work
 * onto BackgroundExecutor. IntentBuilder_ builds the launching intent with the same extra key.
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
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.model.Subscription;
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
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Each interface has one job here: BeanHolder is served by the beans_ map, HasViews by
 * internalFindViewById, and OnViewChangedListener by onViewChanged, which this instance registers
 * for itself during init_.
 */
public final class SeeAllBySectionNameActivity_
    extends SeeAllBySectionNameActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Both injectExtras_ and IntentBuilder_.sectionName use this one key, so the value a caller
     * puts in is the value the screen reads back; changing it in one place only would leave
     * sectionName unset.
     */
    public final static String SECTION_NAME_EXTRA = "sectionName";
    /**
     * Owned by this instance. It only receives listeners because onCreate makes it the current
     * notifier while init_ runs.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class, so one bean per class: a second putBean for the same class replaces the
     * first, and getBean on a class never put returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this notifier current and hands back the old one.
        // registerOnViewChangedListener in init_ then attaches to this instance's notifier and not
        // to whatever was current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent onCreate so the strings, helpers and sectionName are already
        // filled when the parent code runs; views are not bound yet at this point.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the old notifier right after the parent onCreate keeps registrations made
        // later elsewhere from landing on this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the parent onCreate, and the override below calls onViewChanged, so view
        // fields are null throughout the parent onCreate and are filled only from here on.
        setContentView(R.layout.activity_browse_see_all);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. Asking for the wrong view type fails with ClassCastException at
        // the caller's assignment, not here, and an id missing from the layout gives null.
        return ((T) findViewById(id));
    }

    /**
     * Order matters: the listener is registered first, then resources and singletons are filled,
     * and the extras are read last. Everything here runs before any view exists, so nothing in
     * this method may touch view fields.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Attaches to whichever notifier is current. Called from onCreate, that is this instance's
        // notifier, so notifyViewChanged in setContentView reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        this.getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        this.uploadFinished = resources_.getString(R.string.upload_finished);
        this.noFilesFound = resources_.getString(R.string.no_files_found);
        this.extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        this.buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        this.lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        this.albumByArtist = resources_.getString(R.string.album_by_artist);
        this.reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        // The app singleton is fetched without a context, unlike the helpers below, which each
        // receive this activity.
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
        // Both adapter fields are filled through getInstance_ with this activity and a null second
        // argument, one call per field.
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        catalogController = CatalogController_.getInstance_(this);
        albumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        // Reading extras last means sectionName reflects the launching intent before the parent
        // onCreate uses any field.
        injectExtras_();
    }

    /**
     * Every setContentView variant calls the parent first and then notifies. The views must exist
     * before onViewChanged runs its lookups. Putting content in place any other way would skip
     * view binding and click wiring.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for launching from a Context; callers chain sectionName(...) and a start method
     * on the returned builder.
     */
    public static SeeAllBySectionNameActivity_.IntentBuilder_ intent(Context context) {
        return new SeeAllBySectionNameActivity_.IntentBuilder_(context);
    }

    /**
     * Entry point for launching from a support Fragment. The builder keeps the fragment so
     * startForResult routes the result to it.
     */
    public static SeeAllBySectionNameActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SeeAllBySectionNameActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when no bean of that class was put. The cast is unchecked, but putBean's
     * signature ties each stored value to its class key.
     */
    @Override
    public<T >
        T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >
        void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Called once per notifyViewChanged, so each setContentView re-runs every lookup and replaces
     * every listener. Each lookup yields null when the current layout lacks that id. Clicks are
     * wired only for views that were found, and afterViewsInjection runs last, after every field
     * and listener is in place.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        menu = ((ListView) hasViews.internalFindViewById(R.id.menu));
        drawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.nav_view));
        fullName = ((TextView) hasViews.internalFindViewById(R.id.full_name));
        plan = ((TextView) hasViews.internalFindViewById(R.id.plan));
        credits = ((TextView) hasViews.internalFindViewById(R.id.credits));
        creditsLabel = ((TextView) hasViews.internalFindViewById(R.id.credits_label));
        buyExtraCredit = ((AppCompatButton) hasViews.internalFindViewById(R.id.buy_extra_credit));
        creditSection = ((LinearLayout) hasViews.internalFindViewById(R.id.credit_section));
        fullPlayerScrollView = ((CustomNestedScrollView) hasViews.internalFindViewById(R.id.full_player_scroll_view));
        miniPlayer = ((FrameLayout) hasViews.internalFindViewById(R.id.mini_player));
        headerFullPlayer = ((RelativeLayout) hasViews.internalFindViewById(R.id.header_full_player));
        playerControls = ((LinearLayout) hasViews.internalFindViewById(R.id.player_controls));
        slidingLayout = ((SlidingUpPanelLayout) hasViews.internalFindViewById(R.id.sliding_layout));
        miniPlayerPager = ((CustomViewPager) hasViews.internalFindViewById(R.id.mini_player_pager));
        queuePager = ((CustomViewPager) hasViews.internalFindViewById(R.id.queue_pager));
        arrow = ((ImageButton) hasViews.internalFindViewById(R.id.arrow));
        nowPlaying = ((TextView) hasViews.internalFindViewById(R.id.now_playing));
        subtitlePlayer = ((TextView) hasViews.internalFindViewById(R.id.subtitle_player));
        // Kept as a plain View with no cast, because only a click listener is attached to it.
        relatedContainer = hasViews.internalFindViewById(R.id.related_container);
        relatedAlbums = ((TextView) hasViews.internalFindViewById(R.id.related_albums));
        relatedMarker = ((ImageView) hasViews.internalFindViewById(R.id.related_marker));
        more = ((ImageButton) hasViews.internalFindViewById(R.id.more_button));
        position = ((TextView) hasViews.internalFindViewById(R.id.position));
        fullPlayerLength = ((TextView) hasViews.internalFindViewById(R.id.full_player_length));
        trackName = ((TextView) hasViews.internalFindViewById(R.id.track_name));
        artistNamePlayer = ((TextView) hasViews.internalFindViewById(R.id.artist_name_player));
        shuffle = ((ImageButton) hasViews.internalFindViewById(R.id.shuffle));
        previous = ((ImageButton) hasViews.internalFindViewById(R.id.previous));
        playPause = ((ImageButton) hasViews.internalFindViewById(R.id.play_pause));
        fullPlayerLoadingIndicator = ((ProgressBar) hasViews.internalFindViewById(R.id.full_player_loading_indicator));
        volume = ((ImageButton) hasViews.internalFindViewById(R.id.volume));
        maxVolumeIcon = ((ImageButton) hasViews.internalFindViewById(R.id.max_volume_icon));
        queueIcon = ((ImageButton) hasViews.internalFindViewById(R.id.queue_icon));
        volumeSeekBar = ((SeekBar) hasViews.internalFindViewById(R.id.volume_seek_bar));
        next = ((ImageButton) hasViews.internalFindViewById(R.id.next));
        repeat = ((ImageButton) hasViews.internalFindViewById(R.id.repeatAll));
        trackProgress = ((SeekBar) hasViews.internalFindViewById(R.id.track_progress));
        fullPlayerSimilarAlbumsList = ((RecyclerView) hasViews.internalFindViewById(R.id.full_player_similar_albums_list));
        // Also kept uncast; only its presence matters here, since no listener is attached.
        fullPlayerSimilarAlbumsSection = hasViews.internalFindViewById(R.id.full_player_similar_albums_section);
        mediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.media_route_button));
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        loading = ((ProgressBar) hasViews.internalFindViewById(R.id.loading));
        // The null check lets layouts without this button load. For example, if
        // activity_browse_see_all has no buy_extra_credit id, the field stays null and no handler
        // is set, instead of failing with NullPointerException.
        if (buyExtraCredit!= null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SeeAllBySectionNameActivity_ .this.onBuyExtraCredit();
                }

            }
            );
        }
        // Each player control forwards its click to one parent handler with no arguments, so the
        // handler has to read any state it needs from fields.
        if (next!= null) {
            next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SeeAllBySectionNameActivity_ .this.onNext();
                }

            }
            );
        }
        if (previous!= null) {
            previous.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SeeAllBySectionNameActivity_ .this.onPrevious();
                }

            }
            );
        }
        if (playPause!= null) {
            playPause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SeeAllBySectionNameActivity_ .this.onPlayPause();
                }

            }
            );
        }
        if (trackName!= null) {
            trackName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SeeAllBySectionNameActivity_ .this.onTrackNameClick();
                }

            }
            );
        }
        if (artistNamePlayer!= null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SeeAllBySectionNameActivity_ .this.onArtistNameClick();
                }

            }
            );
        }
        if (arrow!= null) {
            arrow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SeeAllBySectionNameActivity_ .this.onArrowClick();
                }

            }
            );
        }
        if (volume!= null) {
            volume.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SeeAllBySectionNameActivity_ .this.onVolumeClick();
                }

            }
            );
        }
        if (queueIcon!= null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SeeAllBySectionNameActivity_ .this.onQueueClick();
                }

            }
            );
        }
        if (shuffle!= null) {
            shuffle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SeeAllBySectionNameActivity_ .this.onShuffleClick();
                }

            }
            );
        }
        if (repeat!= null) {
            repeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SeeAllBySectionNameActivity_ .this.onRepeatClick();
                }

            }
            );
        }
        // The whole related container takes the click, not the relatedAlbums text or relatedMarker
        // image inside it.
        if (relatedContainer!= null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SeeAllBySectionNameActivity_ .this.onRelatedContentClick();
                }

            }
            );
        }
        // Runs only after all lookups and listeners, so code in afterViewsInjection can rely on
        // every found view being bound and clickable.
        afterViewsInjection();
    }

    /**
     * A missing bundle or a missing key leaves sectionName at its current value. For an activity
     * started without the extra, that is whatever the field held before.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(SECTION_NAME_EXTRA)) {
                this.sectionName = ((String) extras_.getString(SECTION_NAME_EXTRA));
            }
        }
    }

    /**
     * Re-reading extras keeps sectionName in step with the replacement intent. If the new intent
     * lacks the key, the earlier sectionName stays.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * On the main thread the parent runs at once and returns after it finishes. From any other
     * thread the call is posted to the main thread with delay 0 and returns right away, so the
     * progress may appear after the caller moves on. The same check-then-post pattern repeats in
     * the overrides below that test the current thread.
     */
    @Override
    public void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // An empty id and zero delay mean the task is queued for the main thread with no wait.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.showProgress(message);
                }

            }
            , 0);
        }
    }

    /**
     * Same main-thread routing as showProgress. A dismiss posted from a worker thread runs in
     * queue order, so it lands after any show already posted.
     */
    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.dismissProgress();
                }

            }
            , 0);
        }
    }

    /**
     * Either path reaches the parent showMessage on the main thread. The String is captured final
     * so the posted Runnable can use it later.
     */
    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.showMessage(message);
                }

            }
            , 0);
        }
    }

    /**
     * Same routing as showMessage; only the parent method differs.
     */
    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.showIndefiniteMessage(message);
                }

            }
            , 0);
        }
    }

    /**
     * Event handlers like this one can arrive on any thread. The check keeps the parent handler,
     * which works with the activity, on the main thread.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.onRequestPermissionEvent(event);
                }

            }
            , 0);
        }
    }

    /**
     * Same routing. The event object is captured as is and handed on unchanged to the parent on
     * the main thread.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.onUploadQuotaEvent(event);
                }

            }
            , 0);
        }
    }

    /**
     * Takes no event argument; the routing is the same as the other handlers.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.onUpdateAppEvent();
                }

            }
            , 0);
        }
    }

    /**
     * This variant takes an event. A no-argument onOfflineModeEvent further down always posts
     * instead.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onOfflineModeEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.onOfflineModeEvent(event);
                }

            }
            , 0);
        }
    }

    /**
     * Hiding goes through the main thread as well. A hide called from a worker thread therefore
     * happens after this call returns.
     */
    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.hideSnackbar(bar);
                }

            }
            , 0);
        }
    }

    /**
     * The subscription and balance are captured as passed. A hop to the main thread shows the
     * values current at call time, even if they change before the post runs.
     */
    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.updateUi(subscription, balance);
                }

            }
            , 0);
        }
    }

    /**
     * Unlike the methods above, this posts even when already on the main thread. The parent runs
     * only after the current main-thread work finishes, never during this call. The handlers below
     * that skip the thread check behave the same way.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeAllBySectionNameActivity_ .super.onSubscriptionUpdatedEvent();
            }

        }
        , 0);
    }

    /**
     * Always deferred to a later main-thread turn, the same as onSubscriptionUpdatedEvent.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeAllBySectionNameActivity_ .super.onAlbumPurchasedEvent();
            }

        }
        , 0);
    }

    /**
     * Always deferred to a later main-thread turn; it takes no event data.
     */
    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeAllBySectionNameActivity_ .super.onTrackPurchasedEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted. Any state the parent handler reads is read when the post runs, not when this
     * method is called.
     */
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeAllBySectionNameActivity_ .super.onUserLoggedInEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted to the main thread with zero delay.
     */
    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeAllBySectionNameActivity_ .super.onTermsAndConditionsEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted. The upload status event is captured and passed on when the main thread runs
     * it.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeAllBySectionNameActivity_ .super.onUploadStatusUpdateEvent(event);
            }

        }
        , 0);
    }

    /**
     * Always posted, carrying the wish list event to the parent on the main thread.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeAllBySectionNameActivity_ .super.onWishListChangedEvent(event);
            }

        }
        , 0);
    }

    /**
     * Runs at once on the main thread, otherwise it is posted. The queue size is captured as an
     * int value, so the parent sees the size at call time.
     */
    @Override
    public void onQueueChanged(final int newSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.onQueueChanged(newSize);
                }

            }
            , 0);
        }
    }

    /**
     * Same as onQueueChanged: the index passed in is the one the parent receives, even if the
     * queue moves on before the post runs.
     */
    @Override
    public void onQueueIndexChanged(final int newIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.onQueueIndexChanged(newIndex);
                }

            }
            , 0);
        }
    }

    /**
     * Always posted, so the icon changes after the current main-thread work, even when called from
     * a click handler.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeAllBySectionNameActivity_ .super.setShuffleIcon();
            }

        }
        , 0);
    }

    /**
     * Always posted, the same as setShuffleIcon.
     */
    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeAllBySectionNameActivity_ .super.setRepeatIcon();
            }

        }
        , 0);
    }

    /**
     * Playback state updates run at once on the main thread and are posted from other threads.
     */
    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.updatePlaybackState(state);
                }

            }
            , 0);
        }
    }

    /**
     * Progress and duration are captured as long values when called. A post from a worker shows
     * the position as of that call.
     */
    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.updateTrackProgress(track, progress, duration);
                }

            }
            , 0);
        }
    }

    /**
     * Track and user track are captured as references and passed to the parent on the main thread.
     */
    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.updateTrackMetadata(track, userTrack);
                }

            }
            , 0);
        }
    }

    /**
     * Package-private in both classes, so only code in this package can call it. The routing is
     * the same as the public methods.
     */
    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.updatePlayerMetadata();
                }

            }
            , 0);
        }
    }

    /**
     * Same routing. It pairs with loadSimilarAlbumsForRelease below, which runs off the main
     * thread, so UI updates from it come through here.
     */
    @Override
    void updateSimilarAlbumsUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.updateSimilarAlbumsUi();
                }

            }
            , 0);
        }
    }

    /**
     * Always posted. Button enable state is applied on the main thread after the current work
     * finishes.
     */
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeAllBySectionNameActivity_ .super.onEnableChromecastButtonEvent(event);
            }

        }
        , 0);
    }

    /**
     * Always posted. The panel visibility event reaches the parent on a later main-thread turn.
     */
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeAllBySectionNameActivity_ .super.onPlayerPanelVisibilityEvent(event);
            }

        }
        , 0);
    }

    /**
     * This overload with no argument always posts, unlike the event-taking overload above, which
     * runs at once when already on the main thread.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SeeAllBySectionNameActivity_ .super.onOfflineModeEvent();
            }

        }
        , 0);
    }

    /**
     * Page number, release list and title are captured together, so one call's values are shown as
     * a set. The list reference is passed as is.
     */
    @Override
    void updateUi(final int pageNumber, final List<Release> releaseList, final String title) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(pageNumber, releaseList, title);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.updateUi(pageNumber, releaseList, title);
                }

            }
            , 0);
        }
    }

    /**
     * visibility is passed straight to the parent on the main thread, either at once or posted.
     */
    @Override
    public void changeLoadingIndicatorVisibility(final int visibility) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.changeLoadingIndicatorVisibility(visibility);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SeeAllBySectionNameActivity_ .super.changeLoadingIndicatorVisibility(visibility);
                }

            }
            , 0);
        }
    }

    /**
     * The parent runs on a BackgroundExecutor thread and this call returns at once. Anything it
     * throws, Errors included, is caught and handed to the thread's default uncaught-exception
     * handler, not to the caller.
     */
    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SeeAllBySectionNameActivity_ .super.loadSubscription(refreshDiscovery);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * The task id "load_similar_albums" tags this work inside BackgroundExecutor. Thrown failures
     * go to the default uncaught-exception handler, the same as loadSubscription.
     */
    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0, "") {


            @Override
            public void execute() {
                try {
                    SeeAllBySectionNameActivity_ .super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * Each page load runs off the main thread under the id "seel_all_load_data". View changes made
     * by this parent work must go through the main-thread overrides above, such as updateUi and
     * changeLoadingIndicatorVisibility.
     */
    @Override
    void loadData(final int pageNumber) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("seel_all_load_data", 0, "") {


            @Override
            public void execute() {
                try {
                    SeeAllBySectionNameActivity_ .super.loadData(pageNumber);
                } catch (Throwable exception) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);
                }
            }

        }
        );
    }

    /**
     * Builds the launching intent for this class and picks how to start it, based on how the
     * builder was created.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SeeAllBySectionNameActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. When it is not null, startForResult starts from
         * the fragment instead of the context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SeeAllBySectionNameActivity_.class);
        }

        /**
         * The fragment's host activity becomes the context. The fragment itself is kept so results
         * return to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SeeAllBySectionNameActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Three cases. With a fragment, the fragment starts the activity for a result. With an
         * Activity context, ActivityCompat starts it for a result using lastOptions. With any
         * other context, a plain startActivity runs, requestCode is dropped and no result can come
         * back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned in every case, bound to the context, so callers can chain follow-up calls.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under SECTION_NAME_EXTRA, the key injectExtras_ reads. A null
         * sectionName is stored as is, and the started activity then reads null.
         */
        public SeeAllBySectionNameActivity_.IntentBuilder_ sectionName(String sectionName) {
            return super.extra(SECTION_NAME_EXTRA, sectionName);
        }

    }

}
