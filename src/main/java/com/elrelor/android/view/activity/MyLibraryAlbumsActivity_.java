/*
 * Sets up the library-albums screen by subclassing MyLibraryAlbumsActivity and filling in what the
 * base class only declares: resource strings, shared helper and data-access objects, view
 * references and click handlers. onCreate runs init_ before the base onCreate and then sets the
 * layout. Setting the layout triggers onViewChanged, which binds the views and ends by calling
 * afterViewsInjection. Most overridden methods only change the thread that a base-class method
 * runs on. UI work goes to the main thread through UiThreadExecutor, and loading work goes to
 * BackgroundExecutor worker threads. A nested builder creates intents that start this screen from
 * a Context or from a support Fragment.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.UserReleaseSavedEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;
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
import com.elrelor.android.util.LibraryUtils_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
import com.google.android.material.snackbar.Snackbar;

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
 * Final subclass that does the injection, so it is the class to start rather than
 * MyLibraryAlbumsActivity. It supplies views through HasViews, receives layout-change callbacks as
 * an OnViewChangedListener, and keeps a per-activity bean registry as a BeanHolder.
 */
public final class MyLibraryAlbumsActivity_ extends MyLibraryAlbumsActivity
    implements HasViews, OnViewChangedListener, BeanHolder
{

    /**
     * Notifier owned by this instance. It is the current global notifier only while init_ and the
     * base onCreate run, so listeners registered in that window are told when this activity's
     * content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Order matters here. Fields must be injected before the base onCreate can use them, but views
     * do not exist until the layout is set at the end, so the base onCreate must not rely on view
     * fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier globally and keeps the one it replaced, so
        // registrations made during creation attach here and not to a screen being built earlier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so that objects created later do not register on this
        // activity. The local notifier keeps the listeners already registered with it.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView below, which fires
        // notifyViewChanged and so runs onViewChanged before this method returns.
        setContentView(R.layout.activity_my_library_albums);
    }

    /**
     * Fills every non-view field: first the localized strings from resources, then helpers,
     * controllers and DAOs from their getInstance_ factories, with this activity passed as the
     * Context.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers this activity on the notifier installed just before init_ was called, which is
        // what makes onViewChanged run once setContentView is called.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings are read once, with the activity's current configuration. A configuration change
        // that recreates the activity reloads them through the new instance's onCreate.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(R.string.upload_finished);
        noFilesFound = resources_.getString(R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        myAlbums = resources_.getString(R.string.my_albums);
        loadingAlbums = resources_.getString(R.string.loading_albums);
        thanksForRateAndReview = resources_.getString(R.string.thanks_for_rate_and_review);
        thanksForRate = resources_.getString(R.string.thanks_for_rate);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        // This object comes from a static getInstance() that takes no Context, unlike the
        // getInstance_ factories below, which take this activity.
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
        userController = UserController_.getInstance_(this);
        albumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        libraryDAO = LibraryDAO_.getInstance_(this);
        libraryUtils = LibraryUtils_.getInstance_(this);
    }

    /**
     * Each setContentView overload calls the platform method first and notifies afterwards, so the
     * views are in the hierarchy before onViewChanged looks them up. Replacing the content later
     * rebinds every view field, reattaches the listeners and runs afterViewsInjection again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same order as the layout-resource overload, inflate first and then notify, for callers that
     * pass a ready view with layout params.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same inflate-then-notify order for a ready view without layout params.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starting point for launching this screen. It returns a new builder tied to the given
     * Context, on which extras or flags are chained before calling start() or startForResult().
     */
    public static MyLibraryAlbumsActivity_.IntentBuilder_ intent(Context context) {
        return new MyLibraryAlbumsActivity_.IntentBuilder_(context);
    }

    /**
     * Builder variant for a support Fragment, so that startForResult delivers the result to that
     * fragment and not to its host activity.
     */
    public static MyLibraryAlbumsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MyLibraryAlbumsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Registry keyed by exact class. It holds one bean per class, and a second putBean for the
     * same class replaces the first.
     */
    private Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Looks up a bean by its exact class and returns null when none was stored. The unchecked cast
     * depends on putBean's typed signature having stored a matching instance.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    /**
     * Stores or replaces the bean for the given class; nothing is removed except by putting
     * another bean under the same key.
     */
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * Lets onViewChanged find views through the HasViews interface. It returns null when the
     * current content has no view with that id.
     */
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs each time the content view changes. It looks up every view field by id, attaches click
     * listeners to the views it finds, and calls afterViewsInjection once all fields are set. An
     * id absent from the layout leaves its field null and skips that listener, so a layout without
     * the player or credit views still binds.
     */
    public void onViewChanged(HasViews hasViews) {
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        menu = hasViews.internalFindViewById(R.id.menu);
        drawer = hasViews.internalFindViewById(R.id.drawer_layout);
        navigationView = hasViews.internalFindViewById(R.id.nav_view);
        fullName = hasViews.internalFindViewById(R.id.full_name);
        plan = hasViews.internalFindViewById(R.id.plan);
        credits = hasViews.internalFindViewById(R.id.credits);
        creditsLabel = hasViews.internalFindViewById(R.id.credits_label);
        buyExtraCredit = hasViews.internalFindViewById(R.id.buy_extra_credit);
        creditSection = hasViews.internalFindViewById(R.id.credit_section);
        fullPlayerScrollView = hasViews.internalFindViewById(R.id.full_player_scroll_view);
        miniPlayer = hasViews.internalFindViewById(R.id.mini_player);
        headerFullPlayer = hasViews.internalFindViewById(R.id.header_full_player);
        playerControls = hasViews.internalFindViewById(R.id.player_controls);
        slidingLayout = hasViews.internalFindViewById(R.id.sliding_layout);
        miniPlayerPager = hasViews.internalFindViewById(R.id.mini_player_pager);
        queuePager = hasViews.internalFindViewById(R.id.queue_pager);
        arrow = hasViews.internalFindViewById(R.id.arrow);
        nowPlaying = hasViews.internalFindViewById(R.id.now_playing);
        subtitlePlayer = hasViews.internalFindViewById(R.id.subtitle_player);
        relatedContainer = hasViews.internalFindViewById(R.id.related_container);
        relatedAlbums = hasViews.internalFindViewById(R.id.related_albums);
        relatedMarker = hasViews.internalFindViewById(R.id.related_marker);
        more = hasViews.internalFindViewById(R.id.more_button);
        position = hasViews.internalFindViewById(R.id.position);
        fullPlayerLength = hasViews.internalFindViewById(R.id.full_player_length);
        trackName = hasViews.internalFindViewById(R.id.track_name);
        artistNamePlayer = hasViews.internalFindViewById(R.id.artist_name_player);
        shuffle = hasViews.internalFindViewById(R.id.shuffle);
        previous = hasViews.internalFindViewById(R.id.previous);
        playPause = hasViews.internalFindViewById(R.id.play_pause);
        fullPlayerLoadingIndicator = hasViews.internalFindViewById(R.id.full_player_loading_indicator);
        volume = hasViews.internalFindViewById(R.id.volume);
        maxVolumeIcon = hasViews.internalFindViewById(R.id.max_volume_icon);
        queueIcon = hasViews.internalFindViewById(R.id.queue_icon);
        volumeSeekBar = hasViews.internalFindViewById(R.id.volume_seek_bar);
        next = hasViews.internalFindViewById(R.id.next);
        repeat = hasViews.internalFindViewById(R.id.repeatAll);
        trackProgress = hasViews.internalFindViewById(R.id.track_progress);
        fullPlayerSimilarAlbumsList = hasViews.internalFindViewById(R.id.full_player_similar_albums_list);
        fullPlayerSimilarAlbumsSection = hasViews.internalFindViewById(R.id.full_player_similar_albums_section);
        mediaRouteButton = hasViews.internalFindViewById(R.id.media_route_button);
        // Binds the album list and the pull-to-refresh container. Methods that update them, such
        // as updateUi(int, List) and updatePullToRefresh, depend on this binding having run first.
        list = hasViews.internalFindViewById(R.id.albums);
        refreshLayout = hasViews.internalFindViewById(R.id.pull_to_refresh);
        noContent = hasViews.internalFindViewById(R.id.no_content);
        noContentDownloadedOnly = hasViews.internalFindViewById(R.id.no_content_downloaded_only);
        noConnection = hasViews.internalFindViewById(R.id.no_connection);
        goOffline = hasViews.internalFindViewById(R.id.go_offline);
        uploadMusic = hasViews.internalFindViewById(R.id.upload_music);
        uploadingButton = hasViews.internalFindViewById(R.id.uploading_button);
        shuffleAll = hasViews.internalFindViewById(R.id.shuffle_all);
        // The discover view is kept only in a local variable because nothing except its click
        // handler refers to it.
        View _discoverStore = hasViews.internalFindViewById(R.id.discover_store);
        // Each listener only forwards the click to a base-class handler. Android delivers clicks
        // on the main thread, so those handlers can touch views directly.
        if (buyExtraCredit != null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onBuyExtraCredit();
                }
            }
            );
        }
        if (next!= null) {
            next.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onNext();
                }
            });
        }
        if (previous!= null) {
            previous.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onPrevious();
                }
            }
            );
        }
        if (playPause!= null) {
            playPause.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onPlayPause();
                }
            });
        }
        if (trackName!= null) {
            trackName.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onTrackNameClick();
                }
            });
        }
        if (artistNamePlayer!= null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onArtistNameClick();
                }
            });
        }
        if (arrow!= null) {
            arrow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onArrowClick();
                }
            });
        }
        if (volume!= null) {
            volume.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onVolumeClick();
                }
            });
        }
        if (queueIcon!= null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onQueueClick();
                }
            });
        }
        if (shuffle!= null) {
            shuffle.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onShuffleClick();
                }
            }
            );
        }
        if (repeat!= null) {
            repeat.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onRepeatClick();
                }
            }
            );
        }
        if (relatedContainer!= null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onRelatedContentClick();
                }
            }
            );
        }
        if (goOffline!= null) {
            goOffline.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onGoOffline();
                }
            }
            );
        }
        if (uploadMusic!= null) {
            uploadMusic.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onClickUploadMusic();
                }
            }
            );
        }
        if (_discoverStore!= null) {
            _discoverStore.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onClickDiscover();
                }
            }
            );
        }
        if (shuffleAll!= null) {
            shuffleAll.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    onShuffleAll();
                }
            }
            );
        }
        // Called last, so the base class sees every view and listener in place. It is reached from
        // setContentView, which means it runs after the base onCreate.
        afterViewsInjection();
    }

    /**
     * On the main thread the base method runs at once and has finished when this returns. From any
     * other thread it is posted to the main looper with no delay and runs later, so that caller
     * cannot assume the progress UI is visible on return.
     */
    @Override
    public void showProgress(final String msg) {
        // The main thread is recognized by comparing the current thread with the main Looper's
        // thread, the only thread allowed to touch views.
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            // The empty string is the task id, so the posted task carries no tag; the final 0L is
            // the delay in milliseconds.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.showProgress(msg);
                }
            }
            , 0L);
        } else {
            super.showProgress(msg);
        }
    }

    /**
     * Uses the same routing as showProgress. Requests from worker threads therefore reach the main
     * queue in the order they were posted, so a show followed by a dismiss from one worker keeps
     * that order.
     */
    @Override
    public void dismissProgress() {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.dismissProgress();
                }
            }
            , 0L);
        } else {
            super.dismissProgress();
        }
    }

    /**
     * Messages use the same routing. The parameter is final so that the posted runnable can
     * capture it.
     */
    @Override
    public void showMessage(final String msg) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.showMessage(msg);
                }
            }
            , 0L);
        } else {
            super.showMessage(msg);
        }
    }

    /**
     * Indefinite messages use the same conditional routing as showMessage: inline on the main
     * thread, posted otherwise.
     */
    @Override
    public void showIndefiniteMessage(final String msg) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.showIndefiniteMessage(msg);
                }
            }
            , 0L);
        } else {
            super.showIndefiniteMessage(msg);
        }
    }

    /**
     * Event handlers like this one can be called on whatever thread delivers the event. The
     * routing makes the base handler run on the main thread in every case.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.onRequestPermissionEvent(event);
                }
            }
            , 0L);
        } else {
            super.onRequestPermissionEvent(event);
        }
    }

    /**
     * Upload quota events use the same routing, with the event object captured final for the
     * posted task.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent uploadQuotaEvent) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.onUploadQuotaEvent(uploadQuotaEvent);
                }
            }
            , 0L);
        } else {
            super.onUploadQuotaEvent(uploadQuotaEvent);
        }
    }

    /**
     * Same conditional routing, for an event with no payload.
     */
    @Override
    public void onUpdateAppEvent() {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.onUpdateAppEvent();
                }
            }
            , 0L);
        } else {
            super.onUpdateAppEvent();
        }
    }

    /**
     * On the main thread the base handler runs inline. From another thread it is posted once and
     * then runs inline inside the posted task, because the inner check finds the main thread
     * there.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent offlineModeEvent) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        MyLibraryAlbumsActivity_.super.onOfflineModeEvent(offlineModeEvent);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {
                            @Override
                            public void run() {
                                MyLibraryAlbumsActivity_.super.onOfflineModeEvent(offlineModeEvent);
                            }
                        }
                        , 0L);
                    }
                }
            }
            , 0L);
        } else {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.onOfflineModeEvent(offlineModeEvent);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        MyLibraryAlbumsActivity_.super.onOfflineModeEvent(offlineModeEvent);
                    }
                }
                , 0L);
            }
        }
    }

    /**
     * The Snackbar reference is captured final so that a posted task can hide it. On the main
     * thread it is hidden at once.
     */
    @Override
    public void hideSnackbar(final Snackbar snackbar) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.hideSnackbar(snackbar);
                }
            }
            , 0L);
        } else {
            super.hideSnackbar(snackbar);
        }
    }

    /**
     * Refreshes the account header. The subscription and balance are passed unchanged to the base
     * method on the main thread, inline or posted depending on the calling thread.
     */
    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.updateUi(subscription, balance);
                }
            }
            , 0L);
        } else {
            super.updateUi(subscription, balance);
        }
    }

    /**
     * Unlike the conditional methods, this one always posts, even from the main thread. The base
     * handler runs after the current main-thread message finishes, so callers never see its effect
     * synchronously.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsActivity_.super.onSubscriptionUpdatedEvent();
            }
        }
        , 0L);
    }

    /**
     * Always posted, like onSubscriptionUpdatedEvent, so a purchase event that arrives during a
     * main-thread task is handled after that task.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsActivity_.super.onAlbumPurchasedEvent();
            }
        }
        , 0L);
    }

    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsActivity_.super.onTrackPurchasedEvent();
            }
        }
        , 0L);
    }

    /**
     * Always posted, so login handling runs in a later main-thread message and never inside the
     * caller's stack.
     */
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsActivity_.super.onUserLoggedInEvent();
            }
        }
        , 0L);
    }

    /**
     * Always posted, like the other payload-free account events above.
     */
    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsActivity_.super.onTermsAndConditionsEvent();
            }
        }
        , 0L);
    }

    /**
     * Both branches end with the base handler running in a posted main-thread task. From a worker
     * it takes two trips through the main queue, and from the main thread one, so it never runs
     * inline.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    // Posting again from inside a main-thread task puts the call behind any
                    // messages queued in the meantime.
                    UiThreadExecutor.runTask("", new Runnable() {
                        @Override
                        public void run() {
                            MyLibraryAlbumsActivity_.super.onUploadStatusUpdateEvent(event);
                        }
                    }
                    , 0L);
                }
            }
            , 0L);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.onUploadStatusUpdateEvent(event);
                }
            }
            , 0L);
        }
    }

    /**
     * Always posted, with the event captured, so the wish-list change is applied on the main
     * thread after the current message.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsActivity_.super.onWishListChangedEvent(event);
            }
        }
        , 0L);
    }

    /**
     * A queue-size change is applied inline on the main thread and posted from any other thread.
     * totalCount is passed through unchanged, zero included.
     */
    @Override
    public void onQueueChanged(final int totalCount) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.onQueueChanged(totalCount);
                }
            }
            , 0L);
        } else {
            super.onQueueChanged(totalCount);
        }
    }

    /**
     * Queue-position updates use the same routing. selectedIndex is forwarded as given, with no
     * range check here.
     */
    @Override
    public void onQueueIndexChanged(final int selectedIndex) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.onQueueIndexChanged(selectedIndex);
                }
            }
            , 0L);
        } else {
            super.onQueueIndexChanged(selectedIndex);
        }
    }

    /**
     * Icon refreshes are always posted, so several calls in a row each queue their own task, and
     * those tasks run in call order.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsActivity_.super.setShuffleIcon();
            }
        }
        , 0L);
    }

    /**
     * Same always-post behaviour as setShuffleIcon.
     */
    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsActivity_.super.setRepeatIcon();
            }
        }
        , 0L);
    }

    /**
     * Keeps the base playback-state handler on the main thread whichever thread reports the new
     * state.
     */
    @Override
    public void updatePlaybackState(final SongPlayer.State playbackState) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.updatePlaybackState(playbackState);
                }
            }
            , 0L);
        } else {
            super.updatePlaybackState(playbackState);
        }
    }

    /**
     * All three values are captured when the method is called. From a worker thread each progress
     * update becomes one posted task, and a task that runs late still shows the position from the
     * moment it was posted.
     */
    @Override
    public void updateTrackProgress(final Track track, final long pos, final long newDuration) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.updateTrackProgress(track, pos, newDuration);
                }
            }
            , 0L);
        } else {
            super.updateTrackProgress(track, pos, newDuration);
        }
    }

    /**
     * Metadata for the current track is applied with the same conditional routing, and both
     * arguments are forwarded as they are.
     */
    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.updateTrackMetadata(track, userTrack);
                }
            }
            , 0L);
        } else {
            super.updateTrackMetadata(track, userTrack);
        }
    }

    /**
     * Package-private override with the same conditional routing, so it can be called only from
     * this package.
     */
    @Override
    void updatePlayerMetadata() {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.updatePlayerMetadata();
                }
            }
            , 0L);
        } else {
            super.updatePlayerMetadata();
        }
    }

    /**
     * A call made from the worker that runs loadSimilarAlbumsForRelease is posted to the main
     * thread rather than run on the worker.
     */
    @Override
    void updateSimilarAlbumsUi() {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.updateSimilarAlbumsUi();
                }
            }
            , 0L);
        } else {
            super.updateSimilarAlbumsUi();
        }
    }

    /**
     * Always posted, so enabling the media route button happens in a later main-thread message.
     */
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsActivity_.super.onEnableChromecastButtonEvent(event);
            }
        }
        , 0L);
    }

    /**
     * Player panel visibility changes are always posted to the main thread, with the event
     * captured.
     */
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsActivity_.super.onPlayerPanelVisibilityEvent(event);
            }
        }
        , 0L);
    }

    /**
     * This no-argument overload always posts, while the overload that takes an OfflineModeEvent
     * can run inline, so the two differ in timing when called on the main thread.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryAlbumsActivity_.super.onOfflineModeEvent();
            }
        }
        , 0L);
    }

    /**
     * The flag is forwarded unchanged to the main thread, inline when the caller is already on it.
     */
    @Override
    void updatePullToRefresh(final boolean canPullToRefresh) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.updatePullToRefresh(canPullToRefresh);
                }
            }
            , 0L);
        } else {
            super.updatePullToRefresh(canPullToRefresh);
        }
    }

    /**
     * Applies one page of album cards on the main thread. When called from the worker running
     * loadData, it is posted instead of run there. pageNumber and the raw list are passed through
     * unchanged, so an empty list still reaches the base method.
     */
    @Override
    void updateUi(final int pageNumber, final List albumCards) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.updateUi(pageNumber, albumCards);
                }
            }
            , 0L);
        } else {
            super.updateUi(pageNumber, albumCards);
        }
    }

    /**
     * A call from the worker running loadAllTracks is posted, so the tracks are queued on the main
     * thread. The list and the playAll flag are forwarded as given.
     */
    @Override
    void addReleaseToQueue(final List<UserTrack> localTracks, final boolean playAll) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.addReleaseToQueue(localTracks, playAll);
                }
            }
            , 0L);
        } else {
            super.addReleaseToQueue(localTracks, playAll);
        }
    }

    /**
     * Each download progress event arriving on a worker is posted separately, so the UI updates
     * follow the order in which events arrived.
     */
    @Override
    public void onDownloadProgressEvent(final DownloadProgressEvent event) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.onDownloadProgressEvent(event);
                }
            }
            , 0L);
        } else {
            super.onDownloadProgressEvent(event);
        }
    }

    /**
     * Same conditional routing, for a metadata refresh with no payload.
     */
    @Override
    public void onReleaseMetadataUpdatedEvent() {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.onReleaseMetadataUpdatedEvent();
                }
            }
            , 0L);
        } else {
            super.onReleaseMetadataUpdatedEvent();
        }
    }

    /**
     * Deleted and removed events have separate handlers, but both use this same routing.
     */
    @Override
    public void onAlbumDeletedFromDeviceEvent() {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.onAlbumDeletedFromDeviceEvent();
                }
            }
            , 0L);
        } else {
            super.onAlbumDeletedFromDeviceEvent();
        }
    }

    /**
     * Same routing as onAlbumDeletedFromDeviceEvent.
     */
    @Override
    public void onAlbumRemovedFromDeviceEvent() {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.onAlbumRemovedFromDeviceEvent();
                }
            }
            , 0L);
        } else {
            super.onAlbumRemovedFromDeviceEvent();
        }
    }

    /**
     * Same routing, with the removed-track event captured for the posted task.
     */
    @Override
    public void onTrackRemovedFromDeviceEvent(final TrackRemovedFromDeviceEvent event) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.onTrackRemovedFromDeviceEvent(event);
                }
            }
            , 0L);
        } else {
            super.onTrackRemovedFromDeviceEvent(event);
        }
    }

    /**
     * The saved-release event is captured final and forwarded on the main thread.
     */
    @Override
    public void onUserReleaseSavedEvent(final UserReleaseSavedEvent event) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.onUserReleaseSavedEvent(event);
                }
            }
            , 0L);
        } else {
            super.onUserReleaseSavedEvent(event);
        }
    }

    /**
     * Same routing, with the saved-review event captured for the posted task.
     */
    @Override
    public void onReviewSavedEvent(final ReviewSavedEvent event) {
        if (!(Thread.currentThread() == Looper.getMainLooper().getThread())) {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryAlbumsActivity_.super.onReviewSavedEvent(event);
                }
            }
            , 0L);
        } else {
            super.onReviewSavedEvent(event);
        }
    }

    /**
     * Runs the base loadSubscription on a BackgroundExecutor worker and returns at once. Results
     * have to reach the UI through routed methods such as updateUi(Subscription, String).
     */
    @Override
    public void loadSubscription(final boolean bypassCache) {
        // The task arguments are id, delay in milliseconds and serial. An empty id and an empty
        // serial give an untagged task that does not wait for other tasks.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryAlbumsActivity_.super.loadSubscription(bypassCache);
                } catch (Throwable e) {
                    // Any failure, including an Error, goes to the process's default
                    // uncaught-exception handler on the worker thread, so it is reported like an
                    // uncaught crash instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        // Queues the task and returns without waiting for it.
        BackgroundExecutor.execute(task_);
    }

    /**
     * Loads similar albums for a release on a worker under the id "load_similar_albums". No serial
     * is set, so two calls in quick succession can run at the same time.
     */
    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("load_similar_albums", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryAlbumsActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    @Override
    void loadData(final int pageNumber, final boolean refreshCache) {
        // Every page load carries the id "library_load_albums", so BackgroundExecutor can cancel
        // them together by that id. No serial is set, so loads can overlap: calling loadData(1,
        // false) and then loadData(2, false) can deliver page 2's updateUi before page 1's.
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("library_load_albums", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryAlbumsActivity_.super.loadData(pageNumber, refreshCache);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * Loads all tracks on a worker tagged "load_all_tracks", passing playAll through unchanged to
     * the base method.
     */
    @Override
    void loadAllTracks(final boolean playAll) {
        BackgroundExecutor.Task task_ = new BackgroundExecutor.Task("load_all_tracks", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryAlbumsActivity_.super.loadAllTracks(playAll);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        ;
        BackgroundExecutor.execute(task_);
    }

    /**
     * The Intent Builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyLibraryAlbumsActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. When it is set, startForResult launches through
         * the fragment.
         */
        private Fragment fragmentSupport_;

        /**
         * Builds an intent that names this subclass, so the started screen gets its injection.
         */
        public IntentBuilder_(Context context) {
            super(context, MyLibraryAlbumsActivity_.class);
        }

        /**
         * The fragment's host activity becomes the context, so the fragment must be attached when
         * the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyLibraryAlbumsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses how to launch. With a fragment it launches through the fragment. When the
         * context is an Activity it uses ActivityCompat with any options bundle set on the
         * builder. Otherwise it falls back to a plain startActivity.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive results, so on this path requestCode
                    // is dropped and no result comes back.
                    context.startActivity(intent);
                }
            }
            // The returned starter is bound to the context and allows follow-up actions after the
            // launch, such as setting a transition.
            return new PostActivityStarter(context);
        }

    }

}
