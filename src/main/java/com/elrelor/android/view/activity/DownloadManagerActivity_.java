/*
 * Subclass that wires up DownloadManagerActivity at runtime and fills in the behaviour its parent
 * leaves to it. In onCreate it first fills inherited fields with string resources and shared
 * helper, DAO, controller and adapter instances. It then sets the layout, and the layout change
 * triggers onViewChanged, which looks up every view, attaches click handlers and finally calls
 * afterViewsInjection. Most overridden methods only change the thread: UI methods are moved onto
 * the main looper, and three loader methods run the parent's code on BackgroundExecutor. A nested
 * IntentBuilder_ starts this activity from a Context or a support Fragment.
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
import com.elrelor.android.persistence.model.BaseModel;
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
import com.elrelor.android.view.adapter.TrackAdapter_;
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
 * Final subclass that callers should launch instead of DownloadManagerActivity, since only this
 * class assigns the parent's fields, views and click handlers and adds the threading around its
 * methods. It implements BeanHolder so helpers can store per-activity objects here, and
 * HasViews/OnViewChangedListener so view binding runs when the content view is set.
 */
public final class DownloadManagerActivity_
        extends DownloadManagerActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity; listeners registered while it is the current notifier are
     * the ones told when setContentView swaps the layout in.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity bean store keyed by class, so it holds at most one object per class and a
     * second put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the global current one for the span of init_ and the
        // parent's onCreate, so the registration inside init_ attaches here; the previous notifier
        // is restored afterwards so other components are not left pointing at this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so every resource string and helper field is already
        // assigned when the parent's onCreate code runs; swapping these two calls would leave
        // those fields null there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the override below, which fires the notifier and so runs
        // onViewChanged; view fields and click handlers therefore exist only after this line, not
        // during the parent's onCreate.
        setContentView(R.layout.activity_download_manager);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; the cast is unchecked, so a view of the wrong class fails
        // only when the caller assigns it to a typed field, and an id absent from the layout
        // yields null.
        return (T) findViewById(id);
    }

    /**
     * Fills the parent's non-view fields; it must run while onViewChangedNotifier_ is the current
     * notifier, which onCreate arranges.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers this activity with whichever notifier is current; because of the swap in
        // onCreate that is onViewChangedNotifier_, so the later notifyViewChanged reaches
        // onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings are read once per activity instance from the resources at creation, so they
        // follow the locale and configuration in force when this instance was created.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(R.string.upload_finished);
        noFilesFound = resources_.getString(R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        downloading = resources_.getString(R.string.downloading);
        // The only dependency obtained without passing this activity as context.
        eMusic = eMusic_.getInstance();
        // Each getInstance_ call hands the activity as context to the helper's own factory;
        // whether that returns a shared or a new instance is decided by that factory.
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
        // Adapter factories take a second argument, passed as null here for both
        // fullPlayerSimilarAlbumCardAdapter and trackAdapter.
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        userController = UserController_.getInstance_(this);
        trackAdapter = TrackAdapter_.getInstance_(this, null);
        libraryDAO = LibraryDAO_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The parent attaches the layout first so that the lookups run against the new views.
        super.setContentView(layoutResID);
        // Triggers onViewChanged on every registered listener; each of the three setContentView
        // overloads does this, so swapping the layout by any route re-binds all view fields and
        // click handlers.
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
     * Entry point for launching this activity from any Context, for example startActivity or
     * startForResult on the returned builder.
     */
    public static DownloadManagerActivity_.IntentBuilder_ intent(Context context) {
        return new DownloadManagerActivity_.IntentBuilder_(context);
    }

    /**
     * Entry point for launching from a support Fragment, so that a result started with
     * startForResult comes back to that fragment.
     */
    public static DownloadManagerActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new DownloadManagerActivity_.IntentBuilder_(fragmentSupport);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null when nothing was stored for the class; the cast is unchecked and relies on
        // putBean having stored a matching type.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // Overwrites any earlier bean for the same class.
        beans_.put(clazz, bean);
    }

    /**
     * Called through the notifier each time the content view is set; it looks up every view the
     * parent and its bases use, then hooks up click handlers.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups returns null when the current layout lacks that id, which is why
        // each click hookup below checks for null first.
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
        // The two container lookups carry no cast, so they take whatever type the parent field
        // declares.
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
        // The tracks list is the last view bound; later code that fills it runs only once this
        // assignment is done.
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.tracks));
        // Click handlers are attached only when the view exists; each one forwards to a parent
        // method with no arguments, so the clicked View is not passed along.
        if (buyExtraCredit != null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadManagerActivity_.this.onBuyExtraCredit();
                }
            });
        }
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadManagerActivity_.this.onNext();
                }
            });
        }
        if (previous != null) {
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadManagerActivity_.this.onPrevious();
                }
            });
        }
        if (playPause != null) {
            playPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadManagerActivity_.this.onPlayPause();
                }
            });
        }
        if (trackName != null) {
            trackName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadManagerActivity_.this.onTrackNameClick();
                }
            });
        }
        if (artistNamePlayer != null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadManagerActivity_.this.onArtistNameClick();
                }
            });
        }
        if (arrow != null) {
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadManagerActivity_.this.onArrowClick();
                }
            });
        }
        if (volume != null) {
            volume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadManagerActivity_.this.onVolumeClick();
                }
            });
        }
        if (queueIcon != null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadManagerActivity_.this.onQueueClick();
                }
            });
        }
        if (shuffle != null) {
            shuffle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadManagerActivity_.this.onShuffleClick();
                }
            });
        }
        if (repeat != null) {
            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadManagerActivity_.this.onRepeatClick();
                }
            });
        }
        // A click anywhere on the related container, not only the text or marker inside it,
        // triggers onRelatedContentClick.
        if (relatedContainer != null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DownloadManagerActivity_.this.onRelatedContentClick();
                }
            });
        }
        // Runs after every view field and click handler above is assigned, so the parent's
        // post-binding setup can rely on them.
        afterViewsInjection();
    }

    @Override
    public void showProgress(final String message) {
        // Runs the parent method inline when already on the main thread; otherwise it posts it to
        // the main looper with no delay, and the call returns before the parent code has run.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // Posted with an empty id and zero delay; the message and the other arguments are
            // captured in final locals so the runnable sees the values from the time of the call.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.showProgress(message);
                }
            }, 0);
        }
    }

    @Override
    public void dismissProgress() {
        // Same thread rule as showProgress, so a dismiss from a background thread is queued behind
        // any show that was already posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.dismissProgress();
                }
            }, 0);
        }
    }

    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.showMessage(message);
                }
            }, 0);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        // Works like showMessage but for the indefinite form; from a background thread the call is
        // queued, not run at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.showIndefiniteMessage(message);
                }
            }, 0);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        // Permission requests from the event are handled on the main thread; on a worker thread
        // they are queued to the main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.onRequestPermissionEvent(event);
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
                    DownloadManagerActivity_.super.onUploadQuotaEvent(event);
                }
            }, 0);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        // Same main-thread check, with no event object to capture.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.onUpdateAppEvent();
                }
            }, 0);
        }
    }

    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onOfflineModeEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.onOfflineModeEvent(event);
                }
            }, 0);
        }
    }

    @Override
    public void hideSnackbar(final Snackbar bar) {
        // The Snackbar reference is captured and hidden later when the caller is off the main
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.hideSnackbar(bar);
                }
            }, 0);
        }
    }

    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        // Both the subscription and the balance string are captured together, so the parent always
        // receives the pair from the same call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.updateUi(subscription, balance);
                }
            }, 0);
        }
    }

    /**
     * Unlike the methods above, this always posts, even when already on the main thread, so the
     * parent's handler runs after the current main-thread message has finished.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DownloadManagerActivity_.super.onSubscriptionUpdatedEvent();
            }
        }, 0);
    }

    /**
     * Also always posted; a purchase event therefore never updates the UI during the call that
     * delivered it.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DownloadManagerActivity_.super.onAlbumPurchasedEvent();
            }
        }, 0);
    }

    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DownloadManagerActivity_.super.onTrackPurchasedEvent();
            }
        }, 0);
    }

    /**
     * Always deferred to the main looper, like the other argument-less event handlers here.
     */
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DownloadManagerActivity_.super.onUserLoggedInEvent();
            }
        }, 0);
    }

    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DownloadManagerActivity_.super.onTermsAndConditionsEvent();
            }
        }, 0);
    }

    /**
     * Always posted; the event object is captured and handed to the parent unchanged.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DownloadManagerActivity_.super.onUploadStatusUpdateEvent(event);
            }
        }, 0);
    }

    /**
     * Always posted, so UI changes for wish-list updates happen after the sender's call returns.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DownloadManagerActivity_.super.onWishListChangedEvent(event);
            }
        }, 0);
    }

    /**
     * The new size is handed to the parent as given; off the main thread it is captured and
     * applied when the posted task runs.
     */
    @Override
    public void onQueueChanged(final int newSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.onQueueChanged(newSize);
                }
            }, 0);
        }
    }

    /**
     * Same pattern for the queue position; several quick calls from a worker thread run on the
     * main thread in the order they were posted.
     */
    @Override
    public void onQueueIndexChanged(final int newIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.onQueueIndexChanged(newIndex);
                }
            }, 0);
        }
    }

    /**
     * Always posted with no main-thread shortcut, so the icon change appears only once the current
     * main-thread work is done.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DownloadManagerActivity_.super.setShuffleIcon();
            }
        }, 0);
    }

    /**
     * Always posted, the same as setShuffleIcon.
     */
    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DownloadManagerActivity_.super.setRepeatIcon();
            }
        }, 0);
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        // Playback state changes reach the parent on the main thread, inline or posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.updatePlaybackState(state);
                }
            }, 0);
        }
    }

    @Override
    public void updateTrackProgress(final Track track, final long position, final long length) {
        // Track, position and length are captured as one set; for example a call with position
        // 30000 and length 180000 from a worker thread reaches the parent later with exactly those
        // two numbers, even if newer updates follow.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, position, length);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.updateTrackProgress(track, position, length);
                }
            }, 0);
        }
    }

    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        // Track and user track are passed through together, on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.updateTrackMetadata(track, userTrack);
                }
            }, 0);
        }
    }

    /**
     * Package-private override that keeps the same access as the parent while adding the
     * main-thread rule.
     */
    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.updatePlayerMetadata();
                }
            }, 0);
        }
    }

    /**
     * Similar-album UI changes run on the main thread; loadSimilarAlbumsForRelease below runs on a
     * background thread and can reach this through the parent.
     */
    @Override
    void updateSimilarAlbumsUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.updateSimilarAlbumsUi();
                }
            }, 0);
        }
    }

    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        // Always posted, so the cast button is updated on the main thread after the current
        // message.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DownloadManagerActivity_.super.onEnableChromecastButtonEvent(event);
            }
        }, 0);
    }

    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        // Always posted; the panel visibility event is captured and applied later.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DownloadManagerActivity_.super.onPlayerPanelVisibilityEvent(event);
            }
        }, 0);
    }

    /**
     * Argument-less overload, separate from onOfflineModeEvent(OfflineModeEvent) above; unlike
     * that one it always posts, even on the main thread.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                DownloadManagerActivity_.super.onOfflineModeEvent();
            }
        }, 0);
    }

    /**
     * List overload of updateUi, separate from the subscription overload; the list reference is
     * captured and passed as is, so changes made to it before the posted task runs are what the
     * parent sees.
     */
    @Override
    void updateUi(final List<BaseModel> userReleaseList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(userReleaseList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.updateUi(userReleaseList);
                }
            }, 0);
        }
    }

    @Override
    public void onDownloadProgressEvent(final DownloadProgressEvent event) {
        // Download progress updates reach the parent on the main thread; from a worker thread each
        // event is queued in arrival order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onDownloadProgressEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    DownloadManagerActivity_.super.onDownloadProgressEvent(event);
                }
            }, 0);
        }
    }

    @Override
    public void loadSubscription(final boolean isAppUpdate) {
        // Runs the parent's loadSubscription on a BackgroundExecutor thread, so this call returns
        // at once and never blocks the caller; isAppUpdate is captured for the task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // Any Throwable, Errors included, is handed to the process's default
                // uncaught-exception handler with the worker thread, instead of being lost inside
                // the executor.
                try {
                    DownloadManagerActivity_.super.loadSubscription(isAppUpdate);
                } catch (Throwable e) {
                    ((Thread.UncaughtExceptionHandler) Thread.getDefaultUncaughtExceptionHandler()).uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release previouslyPlayedRelease) {
        // Background task registered under the id "load_similar_albums", which lets code holding
        // that id cancel it through the executor; any result reaches the UI through the parent's
        // main-thread methods.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0L, "") {
            @Override
            public void execute() {
                try {
                    DownloadManagerActivity_.super.loadSimilarAlbumsForRelease(previouslyPlayedRelease);
                } catch (Throwable e) {
                    ((Thread.UncaughtExceptionHandler) Thread.getDefaultUncaughtExceptionHandler()).uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadData() {
        // Loads the tracks off the main thread under the id "download_manager_load_tracks"; the
        // parent is expected to pass results to updateUi(List), which this class moves back to the
        // main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("download_manager_load_tracks", 0L, "") {
            @Override
            public void execute() {
                try {
                    DownloadManagerActivity_.super.loadData();
                } catch (Throwable e) {
                    ((Thread.UncaughtExceptionHandler) Thread.getDefaultUncaughtExceptionHandler()).uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder around the Intent for this activity; extras and options come from
     * ActivityIntentBuilder, and this class only chooses how the start is made.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<DownloadManagerActivity_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor; when it is null the start falls back to the
         * context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DownloadManagerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The intent is created with the fragment's host activity as context and the fragment
            // is kept so that results are sent back to it.
            super(fragment.getActivity(), DownloadManagerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment takes priority, so with a Fragment and requestCode 7 the result goes to
            // that fragment's onActivityResult and not to the host activity.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // An Activity context starts for a result and passes on any options set on the
                    // builder.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // Any other context, such as an application context, starts the activity
                    // normally; the requestCode is then dropped and no result comes back, so with
                    // requestCode 7 nothing reaches any onActivityResult.
                    context.startActivity(intent);
                }
            }
            // Returned for chaining after the start, for example to set transition animations, and
            // wraps the builder's context.
            return new PostActivityStarter(context);
        }

    }

}
