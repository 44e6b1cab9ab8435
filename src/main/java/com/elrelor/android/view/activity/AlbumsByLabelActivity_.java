/*
 * Adds dependency setup, view binding, click wiring, intent-extra reading and thread routing to
 * AlbumsByLabelActivity. In onCreate, init_ loads string resources, fetches shared helper
 * instances and reads the label and album-count extras, all before the superclass onCreate runs.
 * Then setContentView fires this instance's view-changed notifier, and onViewChanged looks up the
 * views, attaches click listeners and calls afterViewsInjection. Screen-facing methods either run
 * inline on the main thread or are posted to it through UiThreadExecutor, while data loads run on
 * BackgroundExecutor. IntentBuilder_ builds the Intent that starts this activity and stores those
 * same extras.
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
import com.elrelor.android.persistence.model.Label;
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
 * Implements BeanHolder through the per-instance beans_ map, HasViews through
 * internalFindViewById, and OnViewChangedListener so that its own notifier can call onViewChanged
 * once a content view is set.
 */
public final class AlbumsByLabelActivity_ extends AlbumsByLabelActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent extra key shared by injectExtras_ (reading) and IntentBuilder_.label (writing). Both
     * sides must use this constant, or the label silently stays unset.
     */
    public final static String LABEL_EXTRA = "label";
    /**
     * Intent extra key shared by injectExtras_ and IntentBuilder_.totalAlbums. It is read back
     * with getSerializable and a cast to Integer.
     */
    public final static String TOTAL_ALBUMS_EXTRA = "totalAlbums";
    /**
     * Notifier owned by this activity. onCreate makes it the process-wide current notifier while
     * init_ runs, so the listener registration in init_ lands here and not in another screen's
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean storage keyed by class. A second putBean with the same class replaces the first, and
     * getBean on a class never put returns null.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one and keeps the previous notifier, so
        // it can be put back once super.onCreate returns and nesting does not leak listeners into
        // this screen.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so strings, helpers, label and totalAlbums are already
        // set when the superclass onCreate code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called last, after the previous notifier is restored. Because the setContentView
        // override notifies onViewChangedNotifier_, onViewChanged and afterViewsInjection run
        // here, so view fields are still null throughout super.onCreate.
        setContentView(R.layout.activity_albums_by_label);
    }

    /**
     * Casts without checking. A wrong target type fails with ClassCastException where the result
     * is assigned, and an id missing from the layout yields null.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Fills the fields in a fixed order: string resources, then shared helper instances keyed to
     * this context, then intent extras. None of these steps depends on views, which do not exist
     * yet.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers into onViewChangedNotifier_, because onCreate has just made it the current
        // notifier. This is what later routes notifyViewChanged to onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(R.string.upload_finished);
        noFilesFound = resources_.getString(R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        labelCount = resources_.getString(R.string.label_count);
        loadingAlbums = resources_.getString(R.string.loading_albums);
        // Obtained without a context, unlike every other helper fetched below through
        // getInstance_(this).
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
        // The full-player similar-albums adapter and albumCardAdapter (below) are each filled by
        // their own getInstance_ call with a null second argument.
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        algoliaController = AlgoliaController_.getInstance_(this);
        albumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        // Runs last in init_ and reads the Intent that launched the activity; setIntent repeats
        // this for a replacement Intent.
        injectExtras_();
    }

    /**
     * Each content-view overload notifies only after the superclass has installed the layout, so
     * every lookup in onViewChanged searches the new hierarchy. Calling any overload again repeats
     * the lookups, reattaches the listeners and calls afterViewsInjection again.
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
     * Entry point for starting this screen from a Context. Chain label and totalAlbums on the
     * builder, then start it.
     */
    public static AlbumsByLabelActivity_.IntentBuilder_ intent(Context context) {
        return new AlbumsByLabelActivity_.IntentBuilder_(context);
    }

    /**
     * Entry point for starting this screen from a support Fragment, so startForResult delivers the
     * result to that fragment.
     */
    public static AlbumsByLabelActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new AlbumsByLabelActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Unchecked cast: the caller's class argument decides the returned type, and a missing entry
     * gives null.
     */
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_ .get(beanClass));
    }

    /**
     * Stores the bean under its class key, replacing any earlier bean of that class.
     */
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    /**
     * Binds every view field by id from the current content view. An id absent from the layout
     * leaves its field null. relatedContainer and fullPlayerSimilarAlbumsSection are assigned
     * without a cast, so their type comes from the field declarations.
     */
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
        // Each listener is attached only when its view was found. A layout without, say,
        // buy_extra_credit simply gets no handler instead of a NullPointerException, and each
        // click forwards to the matching superclass method.
        if (buyExtraCredit!= null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumsByLabelActivity_.this.onBuyExtraCredit();
                }

            }
            );
        }
        // The five playback buttons (next, previous, play/pause, shuffle, repeat) all follow this
        // same pattern. Shuffle and repeat are wired further down.
        if (next!= null) {
            next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumsByLabelActivity_.this.onNext();
                }

            }
            );
        }
        if (previous!= null) {
            previous.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumsByLabelActivity_.this.onPrevious();
                }

            }
            );
        }
        if (playPause!= null) {
            playPause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumsByLabelActivity_.this.onPlayPause();
                }

            }
            );
        }
        // The track and artist names in the full player are text views made clickable, so tapping
        // them reaches onTrackNameClick and onArtistNameClick.
        if (trackName!= null) {
            trackName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumsByLabelActivity_.this.onTrackNameClick();
                }

            }
            );
        }
        if (artistNamePlayer!= null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumsByLabelActivity_.this.onArtistNameClick();
                }

            }
            );
        }
        if (arrow!= null) {
            arrow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumsByLabelActivity_.this.onArrowClick();
                }

            }
            );
        }
        if (volume!= null) {
            volume.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumsByLabelActivity_.this.onVolumeClick();
                }

            }
            );
        }
        if (queueIcon!= null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumsByLabelActivity_.this.onQueueClick();
                }

            }
            );
        }
        if (shuffle!= null) {
            shuffle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumsByLabelActivity_.this.onShuffleClick();
                }

            }
            );
        }
        if (repeat!= null) {
            repeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumsByLabelActivity_.this.onRepeatClick();
                }

            }
            );
        }
        // relatedContainer can be any View type. A click anywhere inside it triggers
        // onRelatedContentClick.
        if (relatedContainer!= null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    AlbumsByLabelActivity_.this.onRelatedContentClick();
                }

            }
            );
        }
        // Runs only after every field lookup and listener above, so afterViewsInjection can rely
        // on views present in the layout being non-null and wired.
        afterViewsInjection();
    }

    /**
     * With no extras bundle, both fields keep their current values. A missing key leaves only that
     * field unchanged. For example, an Intent built with label(l).totalAlbums(12) sets label to l
     * and totalAlbums to 12, while one built with only label(l) leaves totalAlbums as it was.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(LABEL_EXTRA)) {
                label = ((Label) extras_.getSerializable(LABEL_EXTRA));
            }
            if (extras_.containsKey(TOTAL_ALBUMS_EXTRA)) {
                // Read as Serializable and cast to Integer. A value stored under this key with
                // another type fails with ClassCastException here.
                totalAlbums = ((Integer) extras_.getSerializable(TOTAL_ALBUMS_EXTRA));
            }
        }
    }

    /**
     * Re-reads extras after the superclass stores the new Intent, so label and totalAlbums follow
     * it. Keys absent from the new Intent keep their old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs immediately when already on the main thread. Otherwise it posts to the main thread with
     * no delay and returns at once, so the progress UI appears later and the calling thread never
     * waits for it.
     */
    @Override
    public void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // The message is captured as a final parameter, so the posted Runnable shows exactly
            // the text passed in even though it runs after this method returns.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.showProgress(message);
                }

            }
            , 0);
        }
    }

    /**
     * Uses the same main-thread check as showProgress. Because only the off-thread call is
     * deferred, a background dismiss can run after a later main-thread showProgress, depending on
     * the order the main thread handles them.
     */
    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.dismissProgress();
                }

            }
            , 0);
        }
    }

    /**
     * Uses the same inline-or-post rule, so showMessage can be called from background loaders as
     * well as UI code.
     */
    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.showMessage(message);
                }

            }
            , 0);
        }
    }

    /**
     * Uses the same inline-or-post rule as showMessage, applied to the message variant without a
     * timeout.
     */
    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.showIndefiniteMessage(message);
                }

            }
            , 0);
        }
    }

    /**
     * Event handler with the same thread rule: the event object is handed to the superclass
     * inline, or later on the main thread.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.onRequestPermissionEvent(event);
                }

            }
            , 0);
        }
    }

    /**
     * Upload quota events may arrive on any thread. The superclass handler always runs on the main
     * thread, which it needs for any snackbar it shows.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.onUploadQuotaEvent(event);
                }

            }
            , 0);
        }
    }

    /**
     * Takes no event argument, so a posted call carries no captured state. Repeated calls from
     * background threads each queue a separate run.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.onUpdateAppEvent();
                }

            }
            , 0);
        }
    }

    /**
     * This one-argument overload runs inline on the main thread. The no-argument
     * onOfflineModeEvent further down always posts instead.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onOfflineModeEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.onOfflineModeEvent(event);
                }

            }
            , 0);
        }
    }

    /**
     * Hides the given snackbar on the main thread. The reference is captured as is, so the same
     * Snackbar instance is acted on later.
     */
    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.hideSnackbar(bar);
                }

            }
            , 0);
        }
    }

    /**
     * Applies the subscription and balance to the screen on the main thread. Loaders such as
     * loadSubscription can call it straight from their background thread.
     */
    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.updateUi(subscription, balance);
                }

            }
            , 0);
        }
    }

    /**
     * Always posts, even when called on the main thread. The superclass work therefore happens on
     * a later turn of the main loop, and its effects are not visible when this method returns.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByLabelActivity_.super.onSubscriptionUpdatedEvent();
            }

        }
        , 0);
    }

    /**
     * Always posts, like onSubscriptionUpdatedEvent, so UI changes after a purchase are deferred
     * by one main-loop turn.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByLabelActivity_.super.onAlbumPurchasedEvent();
            }

        }
        , 0);
    }

    /**
     * Same always-post rule as onAlbumPurchasedEvent, for track purchases.
     */
    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByLabelActivity_.super.onTrackPurchasedEvent();
            }

        }
        , 0);
    }

    /**
     * Always posts, so login-driven UI updates never run inline inside the code that raised the
     * event.
     */
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByLabelActivity_.super.onUserLoggedInEvent();
            }

        }
        , 0);
    }

    /**
     * Always posts to the main thread, with no thread check first.
     */
    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByLabelActivity_.super.onTermsAndConditionsEvent();
            }

        }
        , 0);
    }

    /**
     * Always posts. The event object is captured and delivered unchanged when the Runnable runs.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByLabelActivity_.super.onUploadStatusUpdateEvent(event);
            }

        }
        , 0);
    }

    /**
     * Always posts, carrying the captured event to the superclass handler on the main thread.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByLabelActivity_.super.onWishListChangedEvent(event);
            }

        }
        , 0);
    }

    /**
     * Runs inline on the main thread, otherwise posts. With several quick background calls, the
     * posted runs happen in the order they were queued, so the last size posted is applied last.
     */
    @Override
    public void onQueueChanged(final int newSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.onQueueChanged(newSize);
                }

            }
            , 0);
        }
    }

    /**
     * Same inline-or-post rule, for the current queue position.
     */
    @Override
    public void onQueueIndexChanged(final int newIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.onQueueIndexChanged(newIndex);
                }

            }
            , 0);
        }
    }

    /**
     * Always posts, unlike updatePlaybackState. Code that reads the shuffle icon right after
     * calling this still sees the previous icon.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByLabelActivity_.super.setShuffleIcon();
            }

        }
        , 0);
    }

    /**
     * Always posts, like setShuffleIcon, so the repeat icon also changes one main-loop turn later.
     */
    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByLabelActivity_.super.setRepeatIcon();
            }

        }
        , 0);
    }

    /**
     * Lets player callbacks from any thread pass the playback state. Only the off-main-thread case
     * is deferred.
     */
    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.updatePlaybackState(state);
                }

            }
            , 0);
        }
    }

    /**
     * Called on every progress report. A call from the main thread updates at once, while one from
     * elsewhere posts a Runnable per call carrying that call's track, progress and duration.
     */
    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.updateTrackProgress(track, progress, duration);
                }

            }
            , 0);
        }
    }

    /**
     * Forwards the track and its user-specific data to the superclass on the main thread, inline
     * when already there.
     */
    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.updateTrackMetadata(track, userTrack);
                }

            }
            , 0);
        }
    }

    /**
     * Package-private override, so only code in this package can trigger it. It follows the same
     * inline-or-post rule.
     */
    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.updatePlayerMetadata();
                }

            }
            , 0);
        }
    }

    /**
     * Typically reached after loadSimilarAlbumsForRelease finishes on a background thread, which
     * is why the thread check exists here.
     */
    @Override
    void updateSimilarAlbumsUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.updateSimilarAlbumsUi();
                }

            }
            , 0);
        }
    }

    /**
     * Always posts. The Chromecast button state is applied on a later main-loop turn.
     */
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByLabelActivity_.super.onEnableChromecastButtonEvent(event);
            }

        }
        , 0);
    }

    /**
     * Always posts the panel visibility change to the main thread.
     */
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByLabelActivity_.super.onPlayerPanelVisibilityEvent(event);
            }

        }
        , 0);
    }

    /**
     * This no-argument overload always posts, whereas the one taking an OfflineModeEvent runs
     * inline on the main thread.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AlbumsByLabelActivity_.super.onOfflineModeEvent();
            }

        }
        , 0);
    }

    /**
     * Delivers one page of releases to the superclass on the main thread. The list reference is
     * captured as passed, together with its page number.
     */
    @Override
    void updateUi(final int pageNumber, final List<Release> releaseList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(pageNumber, releaseList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    AlbumsByLabelActivity_.super.updateUi(pageNumber, releaseList);
                }

            }
            , 0);
        }
    }

    /**
     * Returns immediately and runs the superclass load on a BackgroundExecutor thread. Any
     * Throwable is passed to the default uncaught-exception handler, so a failure reaches the same
     * handler as an uncaught crash on that thread.
     */
    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    AlbumsByLabelActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Runs on a background thread under the task id load_similar_albums, which BackgroundExecutor
     * can use to find or cancel such tasks by id.
     */
    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0, "") {


            @Override
            public void execute() {
                try {
                    AlbumsByLabelActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Starts loading the given page on a background thread under task id label_load_release_list
     * and returns at once without a result. Only the captured pageNumber travels with the task.
     */
    @Override
    void loadData(final int pageNumber) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("label_load_release_list", 0, "") {


            @Override
            public void execute() {
                try {
                    AlbumsByLabelActivity_.super.loadData(pageNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder whose setters return the same builder, so label and totalAlbums can be
     * chained before starting the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<AlbumsByLabelActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. Its presence decides whether startForResult goes
         * through the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AlbumsByLabelActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the builder context and keeps the fragment, so
            // a result can be routed back to it.
            super(fragment.getActivity(), AlbumsByLabelActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Tries the launch paths in order: the fragment if one was given, then an Activity context
         * (passing any stored launch options), and finally a plain startActivity. In that last
         * case the request code is dropped and no result comes back.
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
            // Returns a starter bound to the builder's context in every branch, so follow-up calls
            // work the same whichever path launched the screen.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under LABEL_EXTRA. injectExtras_ reads it back with getSerializable and a cast to
         * Label.
         */
        public AlbumsByLabelActivity_.IntentBuilder_ label(Label label) {
            return super.extra(LABEL_EXTRA, label);
        }

        /**
         * Stored under TOTAL_ALBUMS_EXTRA as a boxed Integer, matching the Integer cast in
         * injectExtras_.
         */
        public AlbumsByLabelActivity_.IntentBuilder_ totalAlbums(Integer totalAlbums) {
            return super.extra(TOTAL_ALBUMS_EXTRA, totalAlbums);
        }

    }

}
