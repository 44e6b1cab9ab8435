/*
 * Subclass of SeeAllUserReviewsActivity that fills the parent's fields before and after the layout
 * is set, and sends chosen methods to the right thread. onCreate first loads string resources,
 * shared helpers and intent extras, then lets the parent run, and only then sets the layout.
 * Setting the layout fires a notifier that calls onViewChanged, which looks up views, attaches
 * click handlers and finally calls afterViewsInjection. Overridden UI methods run on the main
 * thread, either directly or by posting, while the load and save methods hand the parent's work to
 * a background executor. IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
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
import com.elrelor.android.controller.ReviewController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.model.RatingHistogram;
import com.elrelor.android.controller.model.Review;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.controller.response.GetReleaseReviewListResponse;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.QueueDAO_;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Reward;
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
import com.elrelor.android.view.adapter.UserReviewsAdapter_;
import com.elrelor.android.view.widget.CustomNestedScrollView;
import com.elrelor.android.view.widget.CustomViewPager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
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

/**
 * Implements BeanHolder so objects can be stored per class, HasViews so the notifier can look up
 * views through this activity, and OnViewChangedListener so it receives the callback fired once a
 * layout is set.
 */
public final class SeeAllUserReviewsActivity_
    extends SeeAllUserReviewsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them; changing a key on one side only would leave the matching field unset when the activity
     * is launched.
     */
    public static final String RATING_HISTOGRAM_EXTRA = "ratingHistogram";
    public static final String RELEASE_EXTRA = "release";
    public static final String REWARD_EXTRA = "reward";
    /**
     * Notifier owned by this instance: onCreate makes it the current one while init_ registers,
     * and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store keyed by class, backing getBean and putBean; entries live as long as this
     * activity object.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier and keeps the one that was current, so the
        // registration inside init_ lands on onViewChangedNotifier_ and not on a notifier left
        // installed by other code.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so resource strings, helpers and extras are already set when
        // the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier once the parent's onCreate has returned, so later
        // registrations made elsewhere do not attach to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChangedNotifier_, which calls onViewChanged; every view
        // field is therefore still null during super.onCreate and becomes set only here.
        setContentView(R.layout.activity_see_all_user_reviews);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Order within this method matters: the listener is registered while onViewChangedNotifier_ is
     * current, and injectExtras_ runs last, after every other field is set.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers with whichever notifier is current at this moment, which onCreate has just
        // made onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings are read once per instance; an activity recreated by the system runs this again
        // and reads them afresh for the new configuration.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(R.string.upload_finished);
        noFilesFound = resources_.getString(R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        thanksForRateAndReview = resources_.getString(R.string.thanks_for_rate_and_review);
        thanksForRate = resources_.getString(R.string.thanks_for_rate);
        reviewDeletedSuccessfully = resources_.getString(R.string.review_deleted_successfully);
        reviewReportedSuccessfully = resources_.getString(R.string.review_reported_successfully);
        reviewReportError = resources_.getString(R.string.review_reported_error);
        // eMusic_ is fetched without a context, while each helper and controller below receives
        // this activity.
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
        // Both adapters are fetched with null as their second argument, unlike the other helpers.
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        reviewController = ReviewController_.getInstance_(this);
        userReviewsAdapter = UserReviewsAdapter_.getInstance_(this, null);
        // Extras are read only after all other fields are set, and only keys present in the launch
        // intent change a field.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same order as the other overloads: inflate or attach the view first, then notify, so
        // lookups in onViewChanged find the new views.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // A view set without layout params still triggers onViewChanged, so replacing the content
        // this way also rebinds fields and handlers.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for launching this screen: returns a builder whose setters fill the keys that
     * injectExtras_ reads, for example intent(ctx).release(r).start().
     */
    public static SeeAllUserReviewsActivity_ .IntentBuilder_ intent(Context context) {
        return new SeeAllUserReviewsActivity_ .IntentBuilder_(context);
    }

    /**
     * With a fragment, the builder keeps a reference to it so that startForResult delivers the
     * result to that fragment.
     */
    public static SeeAllUserReviewsActivity_ .IntentBuilder_ intent(androidx.fragment.app.Fragment fragment) {
        return new SeeAllUserReviewsActivity_ .IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null when nothing is stored for beanClass; the cast is unchecked, but putBean's
        // signature ties each stored value to the type of its key.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the first, since the HashMap holds one value
        // per key.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the current layout lacks that id, so code reading these
        // fields meets null for any id absent from the layout.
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
        // relatedContainer is kept as a plain View, so no cast is applied and any element with
        // this id is accepted.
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
        // Also stored without a cast, like relatedContainer, so its layout type is free to change.
        fullPlayerSimilarAlbumsSection = hasViews.internalFindViewById(R.id.full_player_similar_albums_section);
        mediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.media_route_button));
        // reviewsList is the only lookup here for the reviews screen itself; all the others bind
        // the drawer, toolbar and player views the parent uses.
        reviewsList = ((RecyclerView) hasViews.internalFindViewById(R.id.reviews_list));
        // Handlers are attached only to views that were found; a missing button is skipped rather
        // than causing a NullPointerException.
        if (buyExtraCredit!= null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Each handler forwards to the parent's method with no arguments, so the
                    // clicked view itself is never passed on.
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
        // Attaching a listener also makes these text views clickable, so tapping the track or
        // artist name reaches the parent's handlers.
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
        // Because relatedContainer is a plain View, whatever element carries this id receives the
        // handler.
        if (relatedContainer!= null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onRelatedContentClick();
                }

            }
            );
        }
        // Called only after every view field and every click handler is in place, so the parent's
        // setup code sees the complete set.
        afterViewsInjection();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras; in that case all three fields
        // keep their earlier values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // Each key is checked on its own, so a launch with only a release leaves
            // ratingHistogram and reward untouched; a key present with a null value sets its field
            // to null.
            if (extras_.containsKey(RATING_HISTOGRAM_EXTRA)) {
                // The value is cast to the field's type, so a Serializable of another type stored
                // under this key throws ClassCastException here.
                ratingHistogram = ((RatingHistogram) extras_.getSerializable(RATING_HISTOGRAM_EXTRA));
            }
            if (extras_.containsKey(RELEASE_EXTRA)) {
                release = ((Release) extras_.getSerializable(RELEASE_EXTRA));
            }
            if (extras_.containsKey(REWARD_EXTRA)) {
                reward = ((Reward) extras_.getSerializable(REWARD_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent is read at once, so fields follow the newest intent's extras, while
        // keys missing from it leave the old values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showProgress(final String message) {
        // Compares the calling thread with the main looper's thread: on the main thread the parent
        // runs at once, otherwise the call is posted and returns before the work is done.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // An empty id and zero delay queue the runnable on the main thread to run as soon as
            // it is reached, without grouping it under an id for cancelling.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // The qualified super call reaches the parent's method from inside the
                    // anonymous class; an unqualified showProgress would re-enter this override.
                    SeeAllUserReviewsActivity_.super.showProgress(message);
                }
            }
            , 0);
        }
    }

    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Posts from one worker thread with zero delay run in the order they were queued, so a
            // showProgress followed by dismissProgress from that worker still runs in that order.
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.dismissProgress();
                }
            }
            , 0);
        }
    }

    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The parameter is final so the runnable can capture it; the message shown is the one
            // passed at call time.
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.showMessage(message);
                }
            }
            , 0);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Same check as showMessage; from a worker thread the call returns before the message
            // is visible.
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.showIndefiniteMessage(message);
                }
            }
            , 0);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The event object is captured by reference, so the runnable sees the same object,
            // including changes made to it before the post runs.
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.onRequestPermissionEvent(event);
                }
            }
            , 0);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Quota events from a worker thread reach the parent only on the main thread, after
            // whatever is already queued there.
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.onUploadQuotaEvent(event);
                }
            }
            , 0);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // No arguments, so only the thread switch is added around the parent's call.
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.onUpdateAppEvent();
                }
            }
            , 0);
        }
    }

    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // This overload takes an event and checks the thread first; the no-argument overload
            // below always posts.
            super.onOfflineModeEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.onOfflineModeEvent(event);
                }
            }
            , 0);
        }
    }

    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The Snackbar reference is captured, so the same bar is hidden even if the caller's
            // variable changes afterwards.
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.hideSnackbar(bar);
                }
            }
            , 0);
        }
    }

    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Both values are captured when the call is made; for example a balance passed from a
            // worker reaches the parent unchanged when the post runs.
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.updateUi(subscription, balance);
                }
            }
            , 0);
        }
    }

    @Override
    public void onSubscriptionUpdatedEvent() {
        // Always posts, even when already on the main thread, so the parent runs after the current
        // main-thread work finishes instead of inside this call.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeAllUserReviewsActivity_.super.onSubscriptionUpdatedEvent();
            }
        }
        , 0);
    }

    @Override
    public void onAlbumPurchasedEvent() {
        // Like the other event handlers without a thread check, this never runs synchronously; a
        // caller cannot observe its effect right after returning.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeAllUserReviewsActivity_.super.onAlbumPurchasedEvent();
            }
        }
        , 0);
    }

    @Override
    public void onTrackPurchasedEvent() {
        // Deferred in the same way; two purchase events in a row run in the order they were
        // posted.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeAllUserReviewsActivity_.super.onTrackPurchasedEvent();
            }
        }
        , 0);
    }

    @Override
    public void onUserLoggedInEvent() {
        // Always deferred, so anything the caller does after raising this event runs before the
        // parent's handling.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeAllUserReviewsActivity_.super.onUserLoggedInEvent();
            }
        }
        , 0);
    }

    @Override
    public void onTermsAndConditionsEvent() {
        // Posted unconditionally, like the other event handlers without a thread check.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeAllUserReviewsActivity_.super.onTermsAndConditionsEvent();
            }
        }
        , 0);
    }

    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        // The event is captured by reference and handed to the parent when the post runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeAllUserReviewsActivity_.super.onUploadStatusUpdateEvent(event);
            }
        }
        , 0);
    }

    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        // Same unconditional post; the wish list event object reaches the parent unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeAllUserReviewsActivity_.super.onWishListChangedEvent(event);
            }
        }
        , 0);
    }

    @Override
    public void onQueueChanged(final int newSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.onQueueChanged(newSize);
                }
            }
            , 0);
        }
    }

    @Override
    public void onQueueIndexChanged(final int newIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.onQueueIndexChanged(newIndex);
                }
            }
            , 0);
        }
    }

    @Override
    public void setShuffleIcon() {
        // Always deferred, so code that calls this and then reads the icon on the main thread
        // still sees the old state until the post runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeAllUserReviewsActivity_.super.setShuffleIcon();
            }
        }
        , 0);
    }

    @Override
    public void setRepeatIcon() {
        // Same as setShuffleIcon: the repeat icon changes only when the queued runnable runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeAllUserReviewsActivity_.super.setRepeatIcon();
            }
        }
        , 0);
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.updatePlaybackState(state);
                }
            }
            , 0);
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
                    SeeAllUserReviewsActivity_.super.updateTrackProgress(track, progress, duration);
                }
            }
            , 0);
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
                    SeeAllUserReviewsActivity_.super.updateTrackMetadata(track, userTrack);
                }
            }
            , 0);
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
                    SeeAllUserReviewsActivity_.super.updatePlayerMetadata();
                }
            }
            , 0);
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
                    SeeAllUserReviewsActivity_.super.updateSimilarAlbumsUi();
                }
            }
            , 0);
        }
    }

    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeAllUserReviewsActivity_.super.onEnableChromecastButtonEvent(event);
            }
        }
        , 0);
    }

    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeAllUserReviewsActivity_.super.onPlayerPanelVisibilityEvent(event);
            }
        }
        , 0);
    }

    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                SeeAllUserReviewsActivity_.super.onOfflineModeEvent();
            }
        }
        , 0);
    }

    @Override
    void updateRatingAndReviewsUI(final Release release, final GetReleaseReviewListResponse reviewListResponse, final int pageNumber) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateRatingAndReviewsUI(release, reviewListResponse, pageNumber);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.updateRatingAndReviewsUI(release, reviewListResponse, pageNumber);
                }
            }
            , 0);
        }
    }

    @Override
    public void onReviewSavedEvent(final ReviewSavedEvent event) {
        // From the main thread the parent handles the saved review at once; from any other thread
        // it is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onReviewSavedEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.onReviewSavedEvent(event);
                }
            }
            , 0);
        }
    }

    @Override
    public void showReviewPromoBottomSheet(final Reward reward) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showReviewPromoBottomSheet(reward);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    SeeAllUserReviewsActivity_.super.showReviewPromoBottomSheet(reward);
                }
            }
            , 0);
        }
    }

    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        // Returns at once and runs the parent on a background thread; the empty id and serial mean
        // the task is neither named nor ordered against other tasks.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SeeAllUserReviewsActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    // Any throwable from the parent is passed to the process's default uncaught
                    // exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // The id names the task for BackgroundExecutor, for example for cancelling; the empty
        // serial still lets two calls run at the same time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0, "") {
            @Override
            public void execute() {
                try {
                    SeeAllUserReviewsActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadReleaseReviews(final Release release, final int pageNumber) {
        // Example: calls for page 1 and then page 2 become two tasks that may run concurrently and
        // finish in either order, because no serial orders them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("all_reviews_load_release_reviews", 0, "") {
            @Override
            public void execute() {
                try {
                    SeeAllUserReviewsActivity_.super.loadReleaseReviews(release, pageNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void saveReviewVote(final Review review) {
        // Each vote is its own task, so two quick votes on the same review run independently with
        // no ordering between them.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("save_review_vote", 0, "") {
            @Override
            public void execute() {
                try {
                    SeeAllUserReviewsActivity_.super.saveReviewVote(review);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Chainable builder: each setter returns this builder via ActivityIntentBuilder.extra, and the
     * target class is fixed to this activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SeeAllUserReviewsActivity_ .IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; startForResult uses it to choose how to launch.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SeeAllUserReviewsActivity_ .class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment itself is kept so
            // the result can be routed back to it.
            super(fragment.getActivity(), SeeAllUserReviewsActivity_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three cases: a fragment gets the result through its own startActivityForResult, an
            // Activity context uses ActivityCompat with lastOptions, and any other context starts
            // plainly, ignoring requestCode, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the same context for calls made after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Writes under the same constant injectExtras_ reads, so a histogram set here arrives in
         * the ratingHistogram field.
         */
        public SeeAllUserReviewsActivity_ .IntentBuilder_ ratingHistogram(RatingHistogram ratingHistogram) {
            return super.extra(RATING_HISTOGRAM_EXTRA, ratingHistogram);
        }

        /**
         * The release is stored as a Serializable extra and read back into the release field on
         * launch or on setIntent.
         */
        public SeeAllUserReviewsActivity_ .IntentBuilder_ release(Release release) {
            return super.extra(RELEASE_EXTRA, release);
        }

        /**
         * A reward set here fills the reward field; leaving it out leaves that field untouched by
         * injectExtras_.
         */
        public SeeAllUserReviewsActivity_ .IntentBuilder_ reward(Reward reward) {
            return super.extra(REWARD_EXTRA, reward);
        }

    }

}
