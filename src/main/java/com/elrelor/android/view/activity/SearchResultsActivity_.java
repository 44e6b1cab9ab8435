/*
 * Extends SearchResultsActivity to fill in its resource strings, shared helper instances, view
 * references, click handlers and the launching tab, and to move many overridden calls onto the
 * right thread. In onCreate, init_ loads strings, helpers and the tabIndex extra before
 * super.onCreate runs. setContentView then inflates the layout, which makes onViewChanged look up
 * views, attach click listeners and call afterViewsInjection. Most UI overrides run the superclass
 * method directly on the main thread or post it there; some always post, and two run on
 * BackgroundExecutor. IntentBuilder_ builds the intent that starts this activity, optionally
 * carrying a TabIndex.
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
import com.elrelor.android.view.widget.BackTextView;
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

public final class SearchResultsActivity_
    extends SearchResultsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra key that injectExtras_ reads; IntentBuilder_.tabIndex writes the same text as a
     * literal, so both must change together or the tab choice is silently dropped.
     */
    public final static String TAB_INDEX_EXTRA = "tabIndex";
    /**
     * Notifier owned by this activity; init_ registers the activity on it, and every
     * setContentView overload fires it so view fields are re-bound after each inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-class store behind getBean/putBean; each class key holds one instance, so putting a
     * second bean for the same class replaces the first.
     */
    private final Map<Class<?> , Object > beans_ = (Map) new HashMap();

    /**
     * Entry point for launching from any Context; chain extras such as tabIndex on the returned
     * builder before starting.
     */
    public static IntentBuilder_
        intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Fragment variant; results of startForResult are routed back to this fragment rather than to
     * its host activity.
     */
    public static IntentBuilder_
        intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so that the registerOnViewChangedListener
        // call in init_ lands on onViewChangedNotifier_; the old one is kept to be put back
        // afterwards.
        OnViewChangedNotifier previousNotifier7 = OnViewChangedNotifier.
            replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so strings, helpers and tabIndex are already assigned when
        // the superclass creation code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so registrations made by other components after this
        // point are not attached to this activity's notifier.
        OnViewChangedNotifier.
            replaceNotifier(previousNotifier7);
        // Inflation happens only after super.onCreate; view fields stay null until the overridden
        // setContentView triggers onViewChanged.
        setContentView(R.layout.activity_search_results);
    }

    /**
     * Unchecked cast to whatever type the caller assigns to; returns null when the id is absent
     * from the current content, and a wrong type only fails at the caller's assignment.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Must run before any view exists: it fills non-view fields only, and the listener
     * registration needs the notifier swapped in by onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each string is read from resources once per creation and kept in a field, so later use
        // does not touch Resources again.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(R.string.upload_finished);
        noFilesFound = resources_.getString(R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        // The application-level instance takes no context, unlike the helpers below, which each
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
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        // Called last, after the helpers are in place, so tabIndex reflects the launching intent
        // by the time super.onCreate runs.
        injectExtras_();
    }

    /**
     * Each overload notifies only after super has installed the content, so onViewChanged can find
     * the new views; calling setContentView again re-binds fields, reattaches listeners and runs
     * afterViewsInjection again.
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
     * Returns null when no bean was stored for the class; the cast is unchecked and relies on
     * putBean storing a matching type.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Looks up each view by id in the freshly set content; an id missing from the layout leaves
     * its field null. Listeners are attached only to views that exist, and afterViewsInjection
     * runs at the end so it sees every field assigned.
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
        // Kept as a plain View because only visibility and clicks are needed, not a specific
        // widget type.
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
        fullPlayerSimilarAlbumsSection = hasViews.internalFindViewById(R.id.full_player_similar_albums_section);
        mediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.media_route_button));
        mainLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.main_layout));
        noConnection = ((LinearLayout) hasViews.internalFindViewById(R.id.no_connection));
        goOffline = ((AppCompatButton) hasViews.internalFindViewById(R.id.go_offline));
        searchText = ((BackTextView) hasViews.internalFindViewById(R.id.search_text));
        hintBoxView = ((RelativeLayout) hasViews.internalFindViewById(R.id.search_tool_tip));
        hintBoxTxtView = ((TextView) hasViews.internalFindViewById(R.id.hintBoxTxtView));
        back = ((ImageButton) hasViews.internalFindViewById(R.id.back));
        clear = ((ImageButton) hasViews.internalFindViewById(R.id.clear));
        closeHintBox = ((ImageButton) hasViews.internalFindViewById(R.id.close_hint_box));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabs));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        // Each listener below is guarded the same way, so a layout without that control leaves the
        // handler unreachable instead of throwing.
        if (buyExtraCredit!= null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBuyExtraCredit();
                }

            }
            );
        }
        if (next!= null) {
            next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNext();
                }

            }
            );
        }
        if (previous!= null) {
            previous.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPrevious();
                }

            }
            );
        }
        if (playPause!= null) {
            playPause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPlayPause();
                }

            }
            );
        }
        if (trackName!= null) {
            trackName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onTrackNameClick();
                }

            }
            );
        }
        if (artistNamePlayer!= null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onArtistNameClick();
                }

            }
            );
        }
        if (arrow!= null) {
            arrow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onArrowClick();
                }

            }
            );
        }
        if (volume!= null) {
            volume.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onVolumeClick();
                }

            }
            );
        }
        if (queueIcon!= null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onQueueClick();
                }

            }
            );
        }
        if (shuffle!= null) {
            shuffle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onShuffleClick();
                }

            }
            );
        }
        if (repeat!= null) {
            repeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onRepeatClick();
                }

            }
            );
        }
        if (relatedContainer!= null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onRelatedContentClick();
                }

            }
            );
        }
        if (goOffline!= null) {
            goOffline.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onGoOffline();
                }

            }
            );
        }
        if (back!= null) {
            back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBackClick();
                }

            }
            );
        }
        if (closeHintBox!= null) {
            closeHintBox.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onCloseHintBoxClick();
                }

            }
            );
        }
        if (clear!= null) {
            clear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClearClick();
                }

            }
            );
        }
        // Last step, so superclass setup code can rely on every view field and click handler being
        // in place.
        afterViewsInjection();
    }

    /**
     * If the intent has no extras or lacks the key, tabIndex keeps whatever value it already had;
     * a value of another Serializable type stored under the key throws ClassCastException here.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(TAB_INDEX_EXTRA)) {
                this.tabIndex = ((TabIndex) extras_.getSerializable(TAB_INDEX_EXTRA));
            }
        }
    }

    /**
     * Re-reads extras after replacing the intent, so a new intent carrying tabIndex updates the
     * field; one without the key leaves the previous tab in place.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Pattern used by many overrides below: on the main looper's thread the superclass call runs
     * at once; from any other thread it is posted with zero delay and the caller returns before
     * the UI changes.
     */
    @Override
    public void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        showProgress(message);
                }

            }
            , 0L);
        }
    }

    /**
     * Same thread routing as showProgress, so a background task can dismiss the dialog without
     * touching views off the main thread.
     */
    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        dismissProgress();
                }

            }
            , 0L);
        }
    }

    /**
     * Posted calls keep their submission order on the main thread, so a message shown after
     * showProgress from the same worker appears after it.
     */
    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        showMessage(message);
                }

            }
            , 0L);
        }
    }

    /**
     * Same routing as showMessage; the message parameter is final so the posted task can capture
     * it.
     */
    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        showIndefiniteMessage(message);
                }

            }
            , 0L);
        }
    }

    /**
     * Event handlers can be delivered on any thread; this routes the superclass permission
     * handling onto the main thread before it runs.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        onRequestPermissionEvent(event);
                }

            }
            , 0L);
        }
    }

    /**
     * Event captured as final and handed unchanged to the superclass on the main thread.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        onUploadQuotaEvent(event);
                }

            }
            , 0L);
        }
    }

    /**
     * No arguments to capture; same direct-or-post decision as the methods above.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        onUpdateAppEvent();
                }

            }
            , 0L);
        }
    }

    /**
     * The inner check repeats the outer one: on the main thread the superclass runs immediately,
     * and from another thread the task is posted once and then calls the superclass directly,
     * since the posted task already runs on the main thread.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.onOfflineModeEvent(event);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SearchResultsActivity_.super.
                            onOfflineModeEvent(event);
                    }

                }
                , 0L);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        SearchResultsActivity_.super.
                            onOfflineModeEvent(event);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                SearchResultsActivity_.super.
                                    onOfflineModeEvent(event);
                            }

                        }
                        , 0L);
                    }
                }

            }
            , 0L);
        }
    }

    /**
     * Routes hiding onto the main thread; the Snackbar reference is captured as given.
     */
    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        hideSnackbar(bar);
                }

            }
            , 0L);
        }
    }

    /**
     * Subscription and balance are captured together, so the superclass receives the pair from the
     * same call even when it runs later.
     */
    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        updateUi(subscription, balance);
                }

            }
            , 0L);
        }
    }

    /**
     * Always posts, even when already on the main thread, so the superclass work never runs inside
     * the caller and happens after the current main-thread task finishes.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsActivity_.super.
                    onSubscriptionUpdatedEvent();
            }

        }
        , 0L);
    }

    /**
     * Always deferred like onSubscriptionUpdatedEvent; callers cannot observe the result on
     * return.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsActivity_.super.
                    onAlbumPurchasedEvent();
            }

        }
        , 0L);
    }

    /**
     * Always deferred to a later main-thread turn, with no thread check.
     */
    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsActivity_.super.
                    onTrackPurchasedEvent();
            }

        }
        , 0L);
    }

    /**
     * Always posted; several login events in a row each queue a separate call, run in order.
     */
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsActivity_.super.
                    onUserLoggedInEvent();
            }

        }
        , 0L);
    }

    /**
     * Always posted to the main thread with zero delay.
     */
    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsActivity_.super.
                    onTermsAndConditionsEvent();
            }

        }
        , 0L);
    }

    /**
     * Always posted; the event object is captured as received, so later changes to it before the
     * task runs are visible to the superclass.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsActivity_.super.
                    onUploadStatusUpdateEvent(event);
            }

        }
        , 0L);
    }

    /**
     * Always posted; the superclass sees the event only after the current main-thread work
     * completes.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsActivity_.super.
                    onWishListChangedEvent(event);
            }

        }
        , 0L);
    }

    /**
     * Direct on the main thread, posted otherwise; the size is an int copied into the task, so the
     * value seen later is the one passed here.
     */
    @Override
    public void onQueueChanged(final int newSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        onQueueChanged(newSize);
                }

            }
            , 0L);
        }
    }

    /**
     * Same routing as onQueueChanged; the index is captured by value at call time.
     */
    @Override
    public void onQueueIndexChanged(final int newIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        onQueueIndexChanged(newIndex);
                }

            }
            , 0L);
        }
    }

    /**
     * Always posted, so the icon reflects shuffle state as read when the task runs, not when this
     * was called.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsActivity_.super.
                    setShuffleIcon();
            }

        }
        , 0L);
    }

    /**
     * Always posted, like setShuffleIcon; the superclass reads repeat state when the task
     * executes.
     */
    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsActivity_.super.
                    setRepeatIcon();
            }

        }
        , 0L);
    }

    /**
     * Playback state is captured at call time; if several updates are posted from a worker, they
     * run in order and the last one decides what is shown.
     */
    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        updatePlaybackState(state);
                }

            }
            , 0L);
        }
    }

    /**
     * Track, progress and duration are captured together so a posted update never mixes values
     * from different calls.
     */
    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        updateTrackProgress(track, progress, duration);
                }

            }
            , 0L);
        }
    }

    /**
     * Track and its user data travel as one pair to the superclass on the main thread.
     */
    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        updateTrackMetadata(track, userTrack);
                }

            }
            , 0L);
        }
    }

    /**
     * Package-private override; same main-thread routing as the public ones.
     */
    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        updatePlayerMetadata();
                }

            }
            , 0L);
        }
    }

    /**
     * Lets the background similar-albums load hand its result to the UI from any thread.
     */
    @Override
    void updateSimilarAlbumsUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        updateSimilarAlbumsUi();
                }

            }
            , 0L);
        }
    }

    /**
     * Always posted; the button change happens after the current main-thread work.
     */
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsActivity_.super.
                    onEnableChromecastButtonEvent(event);
            }

        }
        , 0L);
    }

    /**
     * Always posted, so panel show or hide requests are applied in the order they were delivered.
     */
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsActivity_.super.
                    onPlayerPanelVisibilityEvent(event);
            }

        }
        , 0L);
    }

    /**
     * Event-less overload that always posts, unlike the one taking an OfflineModeEvent, which runs
     * at once when already on the main thread.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsActivity_.super.
                    onOfflineModeEvent();
            }

        }
        , 0L);
    }

    /**
     * Direct on the main thread, otherwise posted; callers off the main thread return before the
     * tab changes.
     */
    @Override
    public void resetTab() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.resetTab();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        resetTab();
                }

            }
            , 0L);
        }
    }

    /**
     * The visibility int is captured by value and applied to the clear button on the main thread.
     */
    @Override
    void setClearVisibility(final int visibility) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setClearVisibility(visibility);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsActivity_.super.
                        setClearVisibility(visibility);
                }

            }
            , 0L);
        }
    }

    /**
     * Runs the superclass load on BackgroundExecutor and returns at once; nothing waits for it.
     * Any Throwable is passed to the thread's default uncaught-exception handler so it is not
     * swallowed inside the executor.
     */
    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


                    @Override
                    public void execute() {
                        try {
                            SearchResultsActivity_.super.
                                loadSubscription(refreshDiscovery);
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                }
        );
    }

    /**
     * Like loadSubscription but the task carries the id load_similar_albums, which tells it apart
     * from other executor tasks; errors go to the default uncaught-exception handler in the same
     * way.
     */
    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0L, "") {


                    @Override
                    public void execute() {
                        try {
                            SearchResultsActivity_.super.
                                loadSimilarAlbumsForRelease(release);
                        } catch (Throwable e) {
                            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                        }
                    }

                }
        );
    }

    /**
     * Builder for the launch intent; extras added through ActivityIntentBuilder land on intent
     * before start or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Null when built from a Context; when set, startForResult starts through the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchResultsActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context and keeps the fragment so results are
         * delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SearchResultsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Three cases: a fragment starts it so onActivityResult reaches the fragment; an Activity
         * context uses ActivityCompat with any stored options; any other context falls back to
         * startActivity, where requestCode is ignored and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the same context so the caller can chain post-start
            // actions.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the value under the key that injectExtras_ reads; for example
         * intent(ctx).tabIndex(t).start() leaves the new activity's tabIndex equal to t before
         * super.onCreate runs.
         */
        public IntentBuilder_ tabIndex(TabIndex tabIndex) {
            return super.extra("tabIndex", tabIndex);
        }

    }

}
