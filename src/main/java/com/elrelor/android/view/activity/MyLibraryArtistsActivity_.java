/*
 * Adds dependency setup, view binding, thread routing and a launcher on top of the artists library
 * screen it extends. onCreate swaps in this activity's view notifier while init_ reads string
 * resources and fills helper fields, and restores the old notifier after the parent's onCreate.
 * setContentView then fires the notifier, which calls onViewChanged to look up views, attach click
 * handlers and finally call afterViewsInjection. Most overridden parent methods either run
 * directly on the main thread or are posted to it, and three loaders run the parent's code on
 * BackgroundExecutor. IntentBuilder_ starts the screen from a Context or a support Fragment.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Context;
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
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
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
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
import com.elrelor.android.view.adapter.ArtistAdapter_;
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
 * Every override below either calls the parent method straight away, posts that call to the main
 * thread, or runs it on a background executor, so all screen behaviour comes from the parent
 * class.
 */
public final class MyLibraryArtistsActivity_ extends MyLibraryArtistsActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Each activity has its own notifier. onCreate makes it the static current notifier while
     * init_ runs, so the registration in init_ lands here, and every setContentView overload later
     * fires it to reach onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans keyed by their class through putBean and getBean. There is one entry per class:
     * a later put for the same class replaces the earlier bean, and a lookup for a class that was
     * never put returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier installs this activity's notifier as the current one and returns the
        // notifier it displaced. That notifier is put back right after super.onCreate, so only the
        // registration made in init_ attaches to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the resource strings and helper fields are already
        // assigned when the parent's onCreate body runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the previous notifier is restored. The overridden
        // setContentView then notifies onViewChangedNotifier_, which calls onViewChanged, so view
        // fields stay null until this line has run.
        setContentView(R.layout.activity_my_library_artists);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: T is whatever type the caller assigns to. A view of another type
        // fails with ClassCastException at the assignment, and an id absent from the current
        // layout yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Strings are read once for the configuration in effect at creation, and each string field
        // keeps that text for the life of this instance.
        Resources resources_ = this.getResources();
        // registerOnViewChangedListener adds this activity to whichever notifier is current. At
        // this point that is onViewChangedNotifier_, because onCreate swapped it in before calling
        // init_.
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
        this.myArtists = resources_.getString(R.string.my_artists);
        this.loadingArtists = resources_.getString(R.string.loading_artists);
        // Helper fields are filled from instances obtained through getInstance_, each given this
        // activity as context. The app object is taken with getInstance() and no context, and both
        // adapters receive null as a second argument.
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
        artistAdapter = ArtistAdapter_.getInstance_(this, null);
        libraryDAO = LibraryDAO_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload calls the parent first so the views exist before notifying. Calling any
        // overload again therefore re-runs onViewChanged, which looks up the fields anew, attaches
        // new listeners and calls afterViewsInjection once more.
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
     * Returns a fresh builder whose intent targets this class, started from the given context.
     * Each call creates a new builder, so options set on one builder do not carry over to another.
     */
    public static MyLibraryArtistsActivity_.IntentBuilder_ intent(Context context) {
        return new MyLibraryArtistsActivity_.IntentBuilder_(context);
    }

    /**
     * The builder keeps the fragment, so startForResult returns the result to that fragment's
     * onActivityResult instead of to its host activity.
     */
    public static MyLibraryArtistsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MyLibraryArtistsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null when no bean was stored for the class. The unchecked cast relies on
        // putBean's signature, which only lets a bean of type T be stored under Class<T>.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Looks up each view field by its id. An id missing from the inflated layout leaves its
        // field null, which is why every listener below is attached only after a null check.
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
        // relatedContainer and fullPlayerSimilarAlbumsSection are assigned without a cast, so
        // their types come from the generic return type of internalFindViewById inferred from the
        // field declarations.
        relatedContainer = hasViews.internalFindViewById(R.id.related_container);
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
        fullPlayerSimilarAlbumsSection = hasViews.internalFindViewById(R.id.full_player_similar_albums_section);
        mediaRouteButton = (MediaRouteButton) hasViews.internalFindViewById(R.id.media_route_button);
        card = (CardView) hasViews.internalFindViewById(R.id.card);
        list = (RecyclerView) hasViews.internalFindViewById(R.id.artists);
        refreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.pull_to_refresh);
        noContent = (LinearLayout) hasViews.internalFindViewById(R.id.no_content);
        noContentDownloadedOnly = (LinearLayout) hasViews.internalFindViewById(R.id.no_content_downloaded_only);
        noConnection = (LinearLayout) hasViews.internalFindViewById(R.id.no_connection);
        goOffline = (AppCompatButton) hasViews.internalFindViewById(R.id.go_offline);
        uploadMusic = (AppCompatButton) hasViews.internalFindViewById(R.id.upload_music);
        uploadingButton = (AppCompatButton) hasViews.internalFindViewById(R.id.uploading_button);
        // The discover store view is held only in this local variable, so after this method ends
        // only its click listener refers to it.
        View view_discover_store = hasViews.internalFindViewById(R.id.discover_store);
        // Each click handler ignores the clicked view and calls a parent method that takes no
        // arguments, so the handler depends only on state the activity already holds.
        if (buyExtraCredit != null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onBuyExtraCredit();
                }
            });
        }
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onNext();
                }
            });
        }
        if (previous != null) {
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onPrevious();
                }
            });
        }
        if (playPause != null) {
            playPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onPlayPause();
                }
            });
        }
        if (trackName != null) {
            trackName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onTrackNameClick();
                }
            });
        }
        if (artistNamePlayer != null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onArtistNameClick();
                }
            });
        }
        if (arrow != null) {
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onArrowClick();
                }
            });
        }
        if (volume != null) {
            volume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onVolumeClick();
                }
            });
        }
        if (queueIcon != null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onQueueClick();
                }
            });
        }
        if (shuffle != null) {
            shuffle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onShuffleClick();
                }
            });
        }
        if (repeat != null) {
            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onRepeatClick();
                }
            });
        }
        if (relatedContainer != null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onRelatedContentClick();
                }
            });
        }
        if (goOffline != null) {
            goOffline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onGoOffline();
                }
            });
        }
        if (uploadMusic != null) {
            uploadMusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onClickUploadMusic();
                }
            });
        }
        if (view_discover_store != null) {
            view_discover_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistsActivity_.this.onClickDiscover();
                }
            });
        }
        // Called last, once every field is bound and every present view has its listener, so code
        // run from it can rely on any view the layout contains.
        afterViewsInjection();
    }

    @Override
    public void showProgress(final String message) {
        // Thread routing: on the main thread the parent runs at once and synchronously. From any
        // other thread the call is posted and this method returns before the parent has run. For
        // example, a worker calling showProgress("Loading") returns immediately, and the parent
        // receives "Loading" when the main looper reaches the posted task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // The empty id and zero delay queue the task on the main looper behind messages
            // already waiting there, with no delay of its own.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.showProgress(message);
                }
            }, 0);
        }
    }

    @Override
    public void dismissProgress() {
        // Uses the same routing as showProgress. A dismiss requested from a worker thread runs
        // only after the main-thread work queued before it, including a posted showProgress from
        // that same worker.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.dismissProgress();
                }
            }, 0);
        }
    }

    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The message string is captured in the task, so the parent shows exactly the text
            // that was passed in, even when the call is posted.
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.showMessage(message);
                }
            }, 0);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Uses the same routing as showMessage, but calls the parent's indefinite variant.
            // Whether that message is later removed depends on the parent class, not on this
            // routing.
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.showIndefiniteMessage(message);
                }
            }, 0);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Permission requests also go to the main thread. When called from a worker, the
            // request has not been made yet when this method returns.
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.onRequestPermissionEvent(event);
                }
            }, 0);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.onUploadQuotaEvent(event);
                }
            }, 0);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // On the main thread the parent runs directly; from any other thread it is posted with
            // no delay.
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.onUpdateAppEvent();
                }
            }, 0);
        }
    }

    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        // Both levels repeat the main-thread test. Called on the main thread, the outer and inner
        // checks agree and the parent runs at once. Called from a worker, the outer else posts a
        // task; that task runs on the main looper, where the inner check holds, so the parent is
        // called directly. A further post happens only if the posted task itself runs off the main
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.onOfflineModeEvent(event);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        MyLibraryArtistsActivity_.super.onOfflineModeEvent(event);
                    }
                }, 0);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        MyLibraryArtistsActivity_.super.onOfflineModeEvent(event);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {
                            @Override
                            public void run() {
                                MyLibraryArtistsActivity_.super.onOfflineModeEvent(event);
                            }
                        }, 0);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The Snackbar reference is captured as passed and handed to the parent unchanged,
            // whether the call runs directly or is posted.
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.hideSnackbar(bar);
                }
            }, 0);
        }
    }

    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The subscription and balance are captured at call time. If two calls are posted from
            // workers, the parent receives them in posting order, because both tasks share the
            // same zero delay on the main queue.
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.updateUi(subscription, balance);
                }
            }, 0);
        }
    }

    @Override
    public void onSubscriptionUpdatedEvent() {
        // Always posts, even when already on the main thread, so the parent runs after the current
        // main-thread work returns rather than inside the caller.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistsActivity_.super.onSubscriptionUpdatedEvent();
            }
        }, 0);
    }

    @Override
    public void onAlbumPurchasedEvent() {
        // Always posted, so the parent runs only after the caller, and any main-thread work
        // already queued, has finished.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistsActivity_.super.onAlbumPurchasedEvent();
            }
        }, 0);
    }

    @Override
    public void onTrackPurchasedEvent() {
        // Always posted, like the album purchase handler above.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistsActivity_.super.onTrackPurchasedEvent();
            }
        }, 0);
    }

    @Override
    public void onUserLoggedInEvent() {
        // Always posted, so the parent's login handling never runs inside the caller's stack.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistsActivity_.super.onUserLoggedInEvent();
            }
        }, 0);
    }

    @Override
    public void onTermsAndConditionsEvent() {
        // Always posted, like the other unconditional posts above.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistsActivity_.super.onTermsAndConditionsEvent();
            }
        }, 0);
    }

    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // On the main thread this still posts once, so the parent runs after the caller
            // returns. From a worker, it posts a task that posts again, so the parent runs only
            // after two trips through the main queue. For example, an update sent from an upload
            // thread lands behind whatever was queued before the second post was made.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.onUploadStatusUpdateEvent(event);
                }
            }, 0);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    UiThreadExecutor.runTask("", new Runnable() {
                        @Override
                        public void run() {
                            MyLibraryArtistsActivity_.super.onUploadStatusUpdateEvent(event);
                        }
                    }, 0);
                }
            }, 0);
        }
    }

    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        // Always posted, and the event object is handed to the parent unchanged once the task
        // runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistsActivity_.super.onWishListChangedEvent(event);
            }
        }, 0);
    }

    @Override
    public void onQueueChanged(final int newSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // newSize is an int copied into the task, so later queue changes cannot alter the
            // value the parent receives. Several posted calls deliver their sizes in the order
            // they were made, for example 3 and then 4.
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.onQueueChanged(newSize);
                }
            }, 0);
        }
    }

    @Override
    public void onQueueIndexChanged(final int newIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The index is copied in the same way as the size above. A posted call from a worker
            // reaches the parent with the index from the time it was posted, even if the queue
            // moved on since then.
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.onQueueIndexChanged(newIndex);
                }
            }, 0);
        }
    }

    @Override
    public void setShuffleIcon() {
        // Always posted, so the icon is set after the main-thread work currently running has
        // finished.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistsActivity_.super.setShuffleIcon();
            }
        }, 0);
    }

    @Override
    public void setRepeatIcon() {
        // Always posted, like setShuffleIcon.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistsActivity_.super.setRepeatIcon();
            }
        }, 0);
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The playback state is passed through unchanged. From a player thread, each state
            // change becomes one main-thread task, and these tasks run in the order they were
            // posted.
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.updatePlaybackState(state);
                }
            }, 0);
        }
    }

    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // progress and duration are copied as longs at call time. A stream of updates from a
            // worker therefore reaches the parent in order, each showing its own values, for
            // example 30000 of 180000 and then 31000 of 180000.
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.updateTrackProgress(track, progress, duration);
                }
            }, 0);
        }
    }

    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The task captures the Track and UserTrack references, not copies of their contents.
            // Changes made to those objects before a posted task runs are seen by the parent.
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.updateTrackMetadata(track, userTrack);
                }
            }, 0);
        }
    }

    @Override
    void updatePlayerMetadata() {
        // This method has package access, like the parent method it overrides, and uses the same
        // main-thread routing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.updatePlayerMetadata();
                }
            }, 0);
        }
    }

    @Override
    void updateSimilarAlbumsUi() {
        // Called from a worker, for example after similar albums load in the background, the
        // parent's view update is posted to the main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.updateSimilarAlbumsUi();
                }
            }, 0);
        }
    }

    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        // Always posted, whatever thread the event arrives on, and the event is passed on
        // unchanged.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistsActivity_.super.onEnableChromecastButtonEvent(event);
            }
        }, 0);
    }

    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        // Always posted, so panel visibility changes happen on the main thread after the current
        // work finishes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistsActivity_.super.onPlayerPanelVisibilityEvent(event);
            }
        }, 0);
    }

    @Override
    public void onOfflineModeEvent() {
        // This no-argument overload always posts. The onOfflineModeEvent(OfflineModeEvent)
        // overload above instead runs at once when it is already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistsActivity_.super.onOfflineModeEvent();
            }
        }, 0);
    }

    @Override
    void updatePullToRefresh(final boolean refreshing) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The refreshing flag is copied into the task. A true posted before a false from the
            // same worker is applied first, so the final state follows the order of the calls.
            super.updatePullToRefresh(refreshing);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.updatePullToRefresh(refreshing);
                }
            }, 0);
        }
    }

    @Override
    void updateUi(final int pageNumber, final List userArtistList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The page number and the raw List are handed over together. Because the task captures
            // the list object itself, changes made to that list before a posted task runs are
            // visible to the parent.
            super.updateUi(pageNumber, userArtistList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.updateUi(pageNumber, userArtistList);
                }
            }, 0);
        }
    }

    @Override
    public void onDownloadProgressEvent(final DownloadProgressEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The download event is passed through unchanged. From a download thread, each event
            // becomes one main-thread task, and these tasks run in posting order.
            super.onDownloadProgressEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.onDownloadProgressEvent(event);
                }
            }, 0);
        }
    }

    @Override
    public void onReleaseMetadataUpdatedEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // On the main thread the parent runs directly; from any other thread it is posted with
            // no delay.
            super.onReleaseMetadataUpdatedEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.onReleaseMetadataUpdatedEvent();
                }
            }, 0);
        }
    }

    @Override
    public void onTrackDeletedFromDeviceEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Uses the same routing as the release metadata handler above.
            super.onTrackDeletedFromDeviceEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.onTrackDeletedFromDeviceEvent();
                }
            }, 0);
        }
    }

    @Override
    public void onAlbumDeletedFromDeviceEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Uses the same routing as the track deletion handler above.
            super.onAlbumDeletedFromDeviceEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistsActivity_.super.onAlbumDeletedFromDeviceEvent();
                }
            }, 0);
        }
    }

    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        // Returns at once and runs the parent's loadSubscription on a background thread. Any
        // Throwable, including errors, is caught and given to the default uncaught exception
        // handler together with the worker thread, so the failure reaches that handler as if the
        // worker had thrown it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            public void execute() {
                try {
                    MyLibraryArtistsActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // The task carries the id load_similar_albums. Its body runs off the main thread, so any
        // view work it starts has to go through one of the routed methods above, such as
        // updateSimilarAlbumsUi.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0L, "") {
            public void execute() {
                try {
                    MyLibraryArtistsActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadData(final int pageNumber) {
        // Each page request becomes its own task with the id load_artists, and the call returns
        // before the page is loaded. For example, loadData(2) runs the parent's loadData(2) on a
        // worker, and a call to updateUi(2, list) from there is posted back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_artists", 0L, "") {
            public void execute() {
                try {
                    MyLibraryArtistsActivity_.super.loadData(pageNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the intent for this activity. fragmentSupport_ is set only by the fragment
     * constructor, and it decides which object starts the activity in startForResult.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<MyLibraryArtistsActivity_.IntentBuilder_> {
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyLibraryArtistsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must already be attached, because its host activity is taken as the
            // builder's context here.
            super(fragment.getActivity(), MyLibraryArtistsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three cases. With a fragment, the result returns to that fragment, and
            // lastOptions is not passed. With an Activity context, the result returns to that
            // activity, and lastOptions carries any options set on the builder. Otherwise the
            // intent is started plainly, the request code is dropped and no result comes back; for
            // example, startForResult(7) from an application context only starts the screen.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent);
            }
            // The returned starter wraps the same context, so the caller can chain a follow-up
            // step, such as a transition, after the start.
            return new PostActivityStarter(context);
        }
    }
}
