/*
 * Subclass of ReadMoreActivity that supplies the screen's startup wiring and threading. onCreate
 * first loads string resources, fetches shared helper and controller instances, and reads the
 * "textStr" and "title" intent extras, all before the parent's onCreate runs. It then inflates
 * activity_read_more, and that setContentView call makes the notifier invoke onViewChanged, which
 * looks up views, attaches click listeners and finally calls afterViewsInjection. Many parent
 * methods are overridden only to run their work on the main thread, and two are moved onto
 * background threads. The nested IntentBuilder_ builds the intent that opens this screen and
 * carries the two extras.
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
 * Final class that adds behaviour around ReadMoreActivity; the screen logic itself lives in the
 * parent and is reached here through super calls.
 */
public final class ReadMoreActivity_
    extends ReadMoreActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * renaming one side alone leaves textStr and title unset on launch.
     */
    public final static String TEXT_STR_EXTRA = "textStr";
    public final static String TITLE_EXTRA = "title";
    /**
     * Collects the listeners registered while it is the current notifier; init_ registers this
     * activity, so it is what onViewChanged is delivered to.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean registry keyed by class; getBean returns null for a class never put, and
     * putBean replaces any earlier entry for the same class.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current before init_ so that registerOnViewChangedListener inside
        // init_ attaches to this activity's notifier. The previous notifier is put back after
        // super.onCreate so that later registrations elsewhere do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the parent's onCreate, so resource strings, helper instances and
        // intent extras are already set when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Views are bound only when this call reaches the overridden setContentView, so view
        // fields are still null throughout super.onCreate.
        setContentView(R.layout.activity_read_more);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; findViewById returns null when the id is not in the
        // current layout, and that null is what the click-wiring blocks test for.
        return findViewById(id);
    }

    /**
     * Fills the parent's fields in a fixed order: localized strings first, then shared instances,
     * then the intent extras last.
     */
    private void init_(Bundle savedInstanceState) {
        // Strings are read once here from the current resources, so they follow the locale in
        // effect when the activity is created.
        Resources resources_ = this.getResources();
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
        // eMusic_ is obtained without a context, unlike every other instance fetched below, which
        // is obtained through getInstance_(this).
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
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_
            .getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        // Extras are read last and only overwrite fields whose keys are present, so a missing key
        // leaves the parent's own initial value in place.
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies after the content is set, so whichever variant is used,
     * the view fields are re-bound and the click listeners are attached again.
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
     * Entry point for opening this screen from any Context; chain textStr and title on the
     * returned builder before starting it.
     */
    public static ReadMoreActivity_.IntentBuilder_ intent(Context context) {
        return new ReadMoreActivity_.IntentBuilder_(context);
    }

    /**
     * Fragment variant, so that startForResult delivers the result to the fragment rather than to
     * its host activity.
     */
    public static ReadMoreActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ReadMoreActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * The cast is unchecked, but putBean accepts only a T for Class<T>, so entries stored through
     * putBean come back with the matching type.
     */
    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_ .get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    /**
     * Called through the notifier once content is set; every lookup may yield null when the layout
     * lacks that id, and the parent then sees a null field.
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
        relatedContainer = ((View) hasViews.internalFindViewById(R.id.related_container));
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
        fullPlayerSimilarAlbumsSection = ((View) hasViews.internalFindViewById(R.id.full_player_similar_albums_section));
        mediaRouteButton = ((MediaRouteButton) hasViews.internalFindViewById(R.id.media_route_button));
        // Last view field bound; all fields are assigned before any listener is attached below.
        text = ((TextView) hasViews.internalFindViewById(R.id.text));
        {
            // Each listener block looks its view up again and skips it when absent, so a layout
            // without a buy button or player controls still binds without error.
            View view = hasViews.internalFindViewById(R.id.buy_extra_credit);
            if (view!= null) {
                // Click handlers only forward to parent methods; the view argument is ignored, so
                // the parent cannot tell which view fired.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ReadMoreActivity_.this.onBuyExtraCredit();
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
                        ReadMoreActivity_.this.onNext();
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
                        ReadMoreActivity_.this.onPrevious();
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
                        ReadMoreActivity_.this.onPlayPause();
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
                        ReadMoreActivity_.this.onTrackNameClick();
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
                        ReadMoreActivity_.this.onArtistNameClick();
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
                        ReadMoreActivity_.this.onArrowClick();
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
                        ReadMoreActivity_.this.onVolumeClick();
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
                        ReadMoreActivity_.this.onQueueClick();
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
                        ReadMoreActivity_.this.onShuffleClick();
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
                        ReadMoreActivity_.this.onRepeatClick();
                    }

                }
                );
            }
        }
        {
            // The whole related container is clickable, not just the related albums text or marker
            // inside it.
            View view = hasViews.internalFindViewById(R.id.related_container);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ReadMoreActivity_.this.onRelatedContentClick();
                    }

                }
                );
            }
        }
        // Called only after every view field and listener is set, so afterViewsInjection can rely
        // on both being in place.
        afterViewsInjection();
    }

    /**
     * Reads the two extras from the current intent; with no extras bundle at all, neither field
     * changes.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // containsKey separates an absent key from one stored with a null value; a key put
            // with null still sets the field to null. For example, an intent carrying only title
            // updates title and leaves textStr as it was.
            if (extras_.containsKey(TEXT_STR_EXTRA)) {
                textStr = ((String) extras_.getString(TEXT_STR_EXTRA));
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = ((String) extras_.getString(TITLE_EXTRA));
            }
        }
    }

    /**
     * Re-reads the extras whenever a new intent is set, so textStr and title follow the newest
     * intent; nothing else on screen is refreshed here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Pattern used by the methods below that test the thread: on the main thread the parent runs
     * immediately and synchronously; from any other thread the call is posted to the main thread
     * with zero delay and the caller returns before it runs.
     */
    @Override
    public void showProgress(final String message) {
        // Compares against the main looper's thread, so a call from another looper thread is still
        // posted rather than run inline.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.showProgress(message);
                }
            }, 0L);
        }
    }

    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    /**
     * Message display follows the same rule, so a background caller cannot assume the message is
     * visible when this returns.
     */
    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.showIndefiniteMessage(message);
                }
            }, 0L);
        }
    }

    /**
     * Permission requests are forwarded to the parent on the main thread, whichever thread
     * delivered the event.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.onRequestPermissionEvent(event);
                }
            }, 0L);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.onUploadQuotaEvent(event);
                }
            }, 0L);
        }
    }

    /**
     * Takes no arguments, so the posted task captures nothing but the activity itself.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.onUpdateAppEvent();
                }
            }, 0L);
        }
    }

    /**
     * This event-carrying overload checks the thread first; the no-argument onOfflineModeEvent
     * further down is always posted.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onOfflineModeEvent(event);
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.onOfflineModeEvent(event);
                }
            }, 0L);
        }
    }

    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.hideSnackbar(bar);
                }
            }, 0L);
        }
    }

    /**
     * Both arguments are captured as finals, so the posted task uses the values from the call even
     * if the caller's variables later change.
     */
    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.updateUi(subscription, balance);
                }
            }, 0L);
        }
    }

    /**
     * Unlike the methods above, this one posts even when already on the main thread, so the
     * parent's handler always runs after the current main-thread task finishes.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("",
        new Runnable() {
            @Override
            public void run() {
                ReadMoreActivity_.super.onSubscriptionUpdatedEvent();
            }
        }, 0L);
    }

    /**
     * Always posted; a purchase handled on the main thread still updates the screen only after the
     * current task returns.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("",
        new Runnable() {
            @Override
            public void run() {
                ReadMoreActivity_.super.onAlbumPurchasedEvent();
            }
        }, 0L);
    }

    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("",
        new Runnable() {
            @Override
            public void run() {
                ReadMoreActivity_.super.onTrackPurchasedEvent();
            }
        }, 0L);
    }

    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("",
        new Runnable() {
            @Override
            public void run() {
                ReadMoreActivity_.super.onUserLoggedInEvent();
            }
        }, 0L);
    }

    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("",
        new Runnable() {
            @Override
            public void run() {
                ReadMoreActivity_.super.onTermsAndConditionsEvent();
            }
        }, 0L);
    }

    /**
     * Posted unconditionally with the event captured, so several quick status updates run in the
     * order they were posted.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask("",
        new Runnable() {
            @Override
            public void run() {
                ReadMoreActivity_.super.onUploadStatusUpdateEvent(event);
            }
        }, 0L);
    }

    /**
     * Always posted, like the other unconditional event handlers here.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("",
        new Runnable() {
            @Override
            public void run() {
                ReadMoreActivity_.super.onWishListChangedEvent(event);
            }
        }, 0L);
    }

    /**
     * The new size is a primitive copied into the task; with three changes from a worker thread,
     * say sizes 3, 4 and 5, the parent sees 3, 4 and 5 in that order.
     */
    @Override
    public void onQueueChanged(final int newSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.onQueueChanged(newSize);
                }
            }, 0L);
        }
    }

    /**
     * Same thread rule as onQueueChanged, applied to the queue position instead of its size.
     */
    @Override
    public void onQueueIndexChanged(final int newIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.onQueueIndexChanged(newIndex);
                }
            }, 0L);
        }
    }

    /**
     * Icon refreshes are always posted, even from the main thread, so code that reads the icon
     * right after this call still sees the previous one.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("",
        new Runnable() {
            @Override
            public void run() {
                ReadMoreActivity_.super.setShuffleIcon();
            }
        }, 0L);
    }

    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("",
        new Runnable() {
            @Override
            public void run() {
                ReadMoreActivity_.super.setRepeatIcon();
            }
        }, 0L);
    }

    /**
     * Playback state changes take effect immediately when raised on the main thread and are
     * deferred otherwise.
     */
    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.updatePlaybackState(state);
                }
            }, 0L);
        }
    }

    /**
     * Progress and duration are longs captured by value; for example, progress 30000 with duration
     * 180000 reaches the parent unchanged, however many later updates are posted.
     */
    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.updateTrackProgress(track, progress, duration);
                }
            }, 0L);
        }
    }

    /**
     * Track and user-track metadata are passed to the parent together, so both are applied in one
     * main-thread call.
     */
    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.updateTrackMetadata(track, userTrack);
                }
            }, 0L);
        }
    }

    /**
     * Package-private overrides such as this one follow the same thread check as the public ones.
     */
    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.updatePlayerMetadata();
                }
            }, 0L);
        }
    }

    /**
     * Lets the background similar-album load below hand its results to the UI without touching
     * views off the main thread.
     */
    @Override
    void updateSimilarAlbumsUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("",
            new Runnable() {
                @Override
                public void run() {
                    ReadMoreActivity_.super.updateSimilarAlbumsUi();
                }
            }, 0L);
        }
    }

    /**
     * Always posted, so the cast button state changes after the current main-thread task.
     */
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("",
        new Runnable() {
            @Override
            public void run() {
                ReadMoreActivity_.super.onEnableChromecastButtonEvent(event);
            }
        }, 0L);
    }

    /**
     * Panel visibility changes are always posted as well, keeping them ordered behind any already
     * queued UI task.
     */
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("",
        new Runnable() {
            @Override
            public void run() {
                ReadMoreActivity_.super.onPlayerPanelVisibilityEvent(event);
            }
        }, 0L);
    }

    /**
     * No-argument overload, separate from the event-carrying one above, and it never runs inline.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("",
        new Runnable() {
            @Override
            public void run() {
                ReadMoreActivity_.super.onOfflineModeEvent();
            }
        }, 0L);
    }

    /**
     * Runs the parent's subscription load on a background thread, so this method returns at once
     * and any UI work must go through the main-thread methods above.
     */
    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ReadMoreActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    // A throwable from the parent's load is passed to the default uncaught
                    // exception handler with the worker thread, so failures surface there rather
                    // than disappearing inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // The named task id lets pending similar-album loads be cancelled as a group through
        // BackgroundExecutor by that id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0L, "") {
            @Override
            public void execute() {
                try {
                    ReadMoreActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builder that creates the launch intent for this screen and remembers a fragment when one
     * started it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReadMoreActivity_.IntentBuilder_>
    {

        /**
         * Null when the builder was made from a Context; non-null makes startForResult go through
         * the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReadMoreActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is used as the context, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), ReadMoreActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks one of three launch paths: through the fragment, through an Activity context with
         * any stored options, or as a plain start.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Launching through the fragment routes the result to the fragment's own
                // onActivityResult.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // With an Activity context, the launch options stored on the builder are
                    // passed along with the request code.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive results, so the request code is
                    // dropped and the screen opens as an ordinary launch.
                    context.startActivity(intent);
                }
            }
            // Returned for chaining follow-up steps on the same context after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the same key injectExtras_ reads; for example,
         * intent(ctx).title("Bio").textStr("Long text") sets title to "Bio" and textStr to "Long
         * text" in the new activity.
         */
        public ReadMoreActivity_.IntentBuilder_ textStr(String textStr) {
            return super.extra(TEXT_STR_EXTRA, textStr);
        }

        /**
         * Title extra; omitting it leaves the activity's title field at the parent's initial
         * value.
         */
        public ReadMoreActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

    }

}
