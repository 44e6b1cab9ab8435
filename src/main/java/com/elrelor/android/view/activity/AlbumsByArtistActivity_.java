/*
 * Extends AlbumsByArtistActivity and wires it up at runtime. onCreate first runs init_, which
 * loads string resources, fetches shared helper and controller instances, and reads the launching
 * Intent's extras, before the base onCreate runs. When a layout is set, onViewChanged looks up
 * every view field, attaches click handlers and then calls afterViewsInjection. Most of the
 * remaining overrides move the base method onto the main thread through UiThreadExecutor. Some do
 * this only when called from another thread, and others always post. loadSubscription,
 * loadSimilarAlbumsForRelease and loadData run on BackgroundExecutor instead. IntentBuilder_
 * writes the artist and showCollaborationsOnly extras that injectExtras_ reads back.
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
import com.elrelor.android.controller.AlgoliaController_;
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
import com.elrelor.android.persistence.model.Artist;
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
 * Supplies the plumbing the base activity relies on: a per-class bean map for BeanHolder, view
 * lookup for HasViews, and view binding in onViewChanged.
 */
public final class AlbumsByArtistActivity_
    extends AlbumsByArtistActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared between IntentBuilder_, which writes them, and injectExtras_, which
     * reads them, so renaming one side alone silently drops the value.
     */
    public final static String ARTIST_EXTRA = "artist";
    public final static String SHOW_COLLABORATIONS_ONLY_EXTRA = "showCollaborationsOnly";
    /**
     * Holds the listeners registered while init_ runs. Only the setContentView overrides fire it,
     * so view binding happens once per layout change and never before a layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean. There is one entry per class, so a second putBean for the same
     * class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current static one, so the
        // registerOnViewChangedListener call inside init_ lands here and not on whichever notifier
        // was active before. The previous one is put back right after super.onCreate so that other
        // activities are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that, when the base onCreate executes, the strings,
        // helpers, adapters and the artist extra are already assigned.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the override below, which notifies onViewChanged. Until
        // this line every view field is still unassigned and no click listener is attached.
        setContentView(R.layout.activity_albums_by_artist);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Plain pass-through to Activity.findViewById. The caller's target type decides T, and a
        // mismatched type fails at the caller's cast, not here.
        return findViewById(id);
    }

    /**
     * Fills every non-view field: string resources, singleton-style helpers obtained with this
     * activity as context, the two album card adapters, and finally the Intent extras. It is
     * called only from onCreate, before the base class is created.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registering here, while onCreate's replaced notifier is current, is what ties
        // onViewChanged to the later setContentView calls.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each string is resolved once from resources, so a configuration change only picks up new
        // text when the activity is recreated and init_ runs again.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(R.string.upload_finished);
        noFilesFound = resources_.getString(R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        albumsStr = resources_.getString(R.string.albums_count);
        albumsTitle = resources_.getString(R.string.albums_title);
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
        // The similar-albums adapter for the player panel and the artist list adapter (assigned
        // further down) come from separate getInstance_ calls, each passing null as the second
        // argument.
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        algoliaController = AlgoliaController_.getInstance_(this);
        albumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        // Extras are read last, after all helpers are assigned. They are read again whenever
        // setIntent is called.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView variant notifies listeners after the layout is in place. Setting a
        // new layout later therefore re-resolves all view fields and re-attaches the click
        // listeners against the new views.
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
     * Entry point for starting this activity from any Context. Chain artist and
     * showCollaborationsOnly on the returned builder, then start it.
     */
    public static AlbumsByArtistActivity_ .IntentBuilder_ intent(Context context) {
        return new AlbumsByArtistActivity_ .IntentBuilder_(context);
    }

    /**
     * Variant for a support Fragment. Its builder remembers the fragment, so startForResult
     * delivers the result to that fragment instead of to its activity.
     */
    public static AlbumsByArtistActivity_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new AlbumsByArtistActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever was stored under beanClass. It returns null when nothing was
        // put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the current layout has no view with that id. A view of a
        // different type than the field makes the cast throw ClassCastException.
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
        // No cast here: the field's declared type fixes the generic return type of
        // internalFindViewById.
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
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.list));
        {
            // Each block binds one click handler and skips the view when the layout lacks it.
            // Missing optional controls then leave their handler unbound instead of crashing. The
            // handlers call back into the base class methods on the main thread.
            View view = hasViews.internalFindViewById(R.id.buy_extra_credit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AlbumsByArtistActivity_.this.onBuyExtraCredit();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.next);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AlbumsByArtistActivity_.this.onNext();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.previous);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AlbumsByArtistActivity_.this.onPrevious();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.play_pause);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AlbumsByArtistActivity_.this.onPlayPause();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.track_name);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AlbumsByArtistActivity_.this.onTrackNameClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.artist_name_player);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AlbumsByArtistActivity_.this.onArtistNameClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.arrow);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AlbumsByArtistActivity_.this.onArrowClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.volume);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AlbumsByArtistActivity_.this.onVolumeClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.queue_icon);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AlbumsByArtistActivity_.this.onQueueClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.shuffle);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AlbumsByArtistActivity_.this.onShuffleClick();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.repeatAll);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AlbumsByArtistActivity_.this.onRepeatClick();
                    }

                }
                );
            }
        }
        {
            // Clicking the related-content container row forwards to onRelatedContentClick, the
            // same as the player buttons above.
            View view = hasViews.internalFindViewById(R.id.related_container);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        AlbumsByArtistActivity_.this.onRelatedContentClick();
                    }

                }
                );
            }
        }
        // Runs only after every view field and click listener above is set, so code in
        // afterViewsInjection can rely on them.
        afterViewsInjection();
    }

    private void injectExtras_() {
        // getExtras returns null when the Intent carries no extras, and then both fields keep
        // their current values.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey checks mean an absent key leaves the field unchanged instead of
            // resetting it to null or false. For example, a new Intent with only
            // showCollaborationsOnly keeps the previously injected artist.
            if (extras_.containsKey(ARTIST_EXTRA)) {
                // The value must have been stored as an Artist, as IntentBuilder_.artist does. Any
                // other Serializable under this key throws ClassCastException.
                artist = ((Artist) extras_.getSerializable(ARTIST_EXTRA));
            }
            if (extras_.containsKey(SHOW_COLLABORATIONS_ONLY_EXTRA)) {
                // getBoolean reads the primitive that IntentBuilder_.showCollaborationsOnly stored
                // under the same key.
                showCollaborationsOnly = extras_.getBoolean(SHOW_COLLABORATIONS_ONLY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the Intent refreshes artist and showCollaborationsOnly from it straight away.
        // The view and data state built from the old values is not touched here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Checks whether the caller runs on the main looper's thread. On the main thread the base
     * method runs at once. From any other thread it is posted to the main thread with no delay,
     * and this method returns before the progress UI changes.
     */
    @Override
    public void showProgress(final String message) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.showProgress(message);
                }

            }
            , 0);
        } else {
            super.showProgress(message);
        }
    }

    /**
     * Same thread check as showProgress. A dismiss requested from a background thread is queued
     * behind a show queued earlier, keeping their main-thread order.
     */
    @Override
    public void dismissProgress() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.dismissProgress();
                }

            }
            , 0);
        } else {
            super.dismissProgress();
        }
    }

    /**
     * Runs the base showMessage directly on the main thread, or posts it there from other threads,
     * so callers on background threads can report results safely.
     */
    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.showMessage(message);
                }

            }
            , 0);
        } else {
            super.showMessage(message);
        }
    }

    /**
     * Same routing as showMessage. The only difference lies in the base method, which is reached
     * unchanged with the same message.
     */
    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.showIndefiniteMessage(message);
                }

            }
            , 0);
        } else {
            super.showIndefiniteMessage(message);
        }
    }

    /**
     * Event handlers may be called on the thread that posted the event, so this one checks the
     * thread and moves the base handler onto the main thread when needed.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.onRequestPermissionEvent(event);
                }

            }
            , 0);
        } else {
            super.onRequestPermissionEvent(event);
        }
    }

    /**
     * Routed the same way. The final event parameter is captured so the posted Runnable forwards
     * the same instance.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.onUploadQuotaEvent(event);
                }

            }
            , 0);
        } else {
            super.onUploadQuotaEvent(event);
        }
    }

    /**
     * No argument to capture. On the main thread it runs synchronously, and otherwise it is posted
     * with zero delay.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.onUpdateAppEvent();
                }

            }
            , 0);
        } else {
            super.onUpdateAppEvent();
        }
    }

    /**
     * This overload takes the event object. The no-argument onOfflineModeEvent further down always
     * posts instead of checking the thread.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent offlineModeEvent) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.onOfflineModeEvent(offlineModeEvent);
                }

            }
            , 0);
        } else {
            super.onOfflineModeEvent(offlineModeEvent);
        }
    }

    /**
     * The snackbar is captured and hidden on the main thread. When called from a background
     * thread, it may still be visible when this method returns.
     */
    @Override
    public void hideSnackbar(final Snackbar snackbar) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.hideSnackbar(snackbar);
                }

            }
            , 0);
        } else {
            super.hideSnackbar(snackbar);
        }
    }

    /**
     * Subscription and balance reach the base updateUi unchanged. Only the thread that runs it
     * changes.
     */
    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.updateUi(subscription, balance);
                }

            }
            , 0);
        } else {
            super.updateUi(subscription, balance);
        }
    }

    /**
     * Unlike the methods above, this one always posts, even when already on the main thread. The
     * base handler therefore runs after the current main-thread task finishes, never inside this
     * call.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByArtistActivity_.super.onSubscriptionUpdatedEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted, like onSubscriptionUpdatedEvent. Code that calls it and then reads state the
     * base handler changes sees the old state.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByArtistActivity_.super.onAlbumPurchasedEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted to the main thread, with no thread check.
     */
    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByArtistActivity_.super.onTrackPurchasedEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted. Several events raised in a row run in the order they were posted.
     */
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByArtistActivity_.super.onUserLoggedInEvent();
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
                AlbumsByArtistActivity_.super.onTermsAndConditionsEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted. The event is captured by the Runnable and delivered later to the base
     * handler.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByArtistActivity_.super.onUploadStatusUpdateEvent(event);
            }

        }
        , 0);
    }

    /**
     * Always posted, carrying the captured event to the base handler.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByArtistActivity_.super.onWishListChangedEvent(event);
            }

        }
        , 0);
    }

    /**
     * newSize is captured as a final copy, so the posted task sees the value from the moment of
     * the call even if the queue changes again before it runs.
     */
    @Override
    public void onQueueChanged(final int newSize) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.onQueueChanged(newSize);
                }

            }
            , 0);
        } else {
            super.onQueueChanged(newSize);
        }
    }

    /**
     * The index is captured the same way. Two quick calls from a background thread reach the base
     * method in call order.
     */
    @Override
    public void onQueueIndexChanged(final int index) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.onQueueIndexChanged(index);
                }

            }
            , 0);
        } else {
            super.onQueueIndexChanged(index);
        }
    }

    /**
     * Always posted, so the shuffle icon updates after the current main-thread task, even when
     * called from a click handler.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByArtistActivity_.super.setShuffleIcon();
            }

        }
        , 0);
    }

    /**
     * Always posted, like setShuffleIcon.
     */
    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByArtistActivity_.super.setRepeatIcon();
            }

        }
        , 0);
    }

    /**
     * The playback state is captured and applied on the main thread. From a background thread the
     * UI lags the call by one main-thread task.
     */
    @Override
    public void updatePlaybackState(final SongPlayer.State playbackState) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.updatePlaybackState(playbackState);
                }

            }
            , 0);
        } else {
            super.updatePlaybackState(playbackState);
        }
    }

    /**
     * Progress and duration are captured as final primitives, so the posted update shows the
     * values passed in, not later ones.
     */
    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.updateTrackProgress(track, progress, duration);
                }

            }
            , 0);
        } else {
            super.updateTrackProgress(track, progress, duration);
        }
    }

    /**
     * Track and user track are captured together, so the base method always receives the matching
     * pair from one call.
     */
    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.updateTrackMetadata(track, userTrack);
                }

            }
            , 0);
        } else {
            super.updateTrackMetadata(track, userTrack);
        }
    }

    /**
     * A package-private override. Callers in the same package get the same main-thread routing as
     * the public ones.
     */
    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.updatePlayerMetadata();
                }

            }
            , 0);
        } else {
            super.updatePlayerMetadata();
        }
    }

    /**
     * Package-private, and routed to the main thread like updatePlayerMetadata.
     */
    @Override
    void updateSimilarAlbumsUi() {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.updateSimilarAlbumsUi();
                }

            }
            , 0);
        } else {
            super.updateSimilarAlbumsUi();
        }
    }

    /**
     * Always posted to the main thread with the captured event.
     */
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByArtistActivity_.super.onEnableChromecastButtonEvent(event);
            }

        }
        , 0);
    }

    /**
     * Always posted. The panel visibility change happens after this call returns.
     */
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByArtistActivity_.super.onPlayerPanelVisibilityEvent(event);
            }

        }
        , 0);
    }

    /**
     * This no-argument overload always posts, unlike the event-taking overload above, which checks
     * the thread first.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByArtistActivity_.super.onOfflineModeEvent();
            }

        }
        , 0);
    }

    /**
     * Called with a page number, the releases for that page and the total count. It reaches the
     * base updateUi on the main thread, running immediately only when already there.
     */
    @Override
    void updateUi(final int page, final List<Release> releaseList, final int totalCount) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByArtistActivity_.super.updateUi(page, releaseList, totalCount);
                }

            }
            , 0);
        } else {
            super.updateUi(page, releaseList, totalCount);
        }
    }

    /**
     * Returns at once. The base loadSubscription runs on a BackgroundExecutor thread, with no task
     * id and no delay.
     */
    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    AlbumsByArtistActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable _tempResult) {
                    // Any throwable from the base method goes to the thread's default
                    // uncaught-exception handler, the same path an uncaught exception on an
                    // ordinary thread takes.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _tempResult);
                }
            }

        }
        );
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // The task id names this work so the BackgroundExecutor can cancel it by that id. The
        // release passed in is captured for the background call.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0, "") {

            @Override
            public void execute() {
                try {
                    AlbumsByArtistActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable _tempResult) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _tempResult);
                }
            }

        }
        );
    }

    @Override
    void loadData(final int page) {
        // The page is captured and loaded off the main thread under its own task id. Any UI work
        // that follows has to go through the main-thread overrides.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("artist_load_release_list", 0, "") {

            @Override
            public void execute() {
                try {
                    AlbumsByArtistActivity_.super.loadData(page);
                } catch (Throwable _tempResult) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _tempResult);
                }
            }

        }
        );
    }

    /**
     * Builds the Intent that starts this activity, chaining extras through the base class's extra
     * calls. An optional fragment decides where the result is delivered.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AlbumsByArtistActivity_ .IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. When it is non-null, startForResult starts through
         * the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AlbumsByArtistActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context for the Intent, and the fragment is
            // kept for startForResult.
            super(fragment.getActivity(), AlbumsByArtistActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three paths: through the fragment when one was given, through
            // ActivityCompat with lastOptions for an Activity context, and otherwise a plain
            // startActivity, where requestCode is ignored and no result comes back.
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
            // Returned in every path so the caller can chain follow-up calls on the same context
            // after starting.
            return new PostActivityStarter(context);
        }

        public AlbumsByArtistActivity_ .IntentBuilder_ artist(Artist artist) {
            // Stores the artist under ARTIST_EXTRA, where injectExtras_ reads it back with
            // getSerializable. The cast keeps the builder's own type for chaining.
            return ((AlbumsByArtistActivity_ .IntentBuilder_) super.extra(ARTIST_EXTRA, artist));
        }

        public AlbumsByArtistActivity_ .IntentBuilder_ showCollaborationsOnly(boolean showCollaborationsOnly) {
            // Stores the flag as a boolean under SHOW_COLLABORATIONS_ONLY_EXTRA. injectExtras_
            // reads it with getBoolean only when the key is present.
            return ((AlbumsByArtistActivity_ .IntentBuilder_) super.extra(SHOW_COLLABORATIONS_ONLY_EXTRA, showCollaborationsOnly));
        }

    }

}
