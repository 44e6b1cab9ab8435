/*
 * Wires resources, shared helpers and views into the mini-player activity, and moves its UI and
 * loading work onto the right thread. onCreate makes this activity's view notifier current, fills
 * string fields and helper references in init_, and then runs the superclass onCreate. Any later
 * setContentView call fires onViewChanged, which looks up each view by id and attaches click
 * handlers. Most UI-facing overrides run the superclass body directly on the main thread or post
 * it there from other threads. A few always post, and two loaders hand their work to a background
 * executor. IntentBuilder_ starts this activity from a context or a support fragment.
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
 * Implements BeanHolder so objects can be stored per class for this activity, HasViews so
 * listeners can look up its views, and OnViewChangedListener so it receives its own content-change
 * notifications.
 */
public final class BaseActivityWithMiniPlayer_ extends BaseActivityWithMiniPlayer implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this activity: it holds the listeners registered while it is the current
     * notifier, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-class object store behind getBean and putBean; it is a plain, unsynchronized HashMap.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * Builds a launch intent from any Context; the returned builder targets this class rather than
     * the parent class.
     */
    public static BaseActivityWithMiniPlayer_.IntentBuilder_ intent(Context context) {
        return new BaseActivityWithMiniPlayer_.IntentBuilder_(context);
    }

    /**
     * Fragment variant: the builder keeps the fragment so startForResult can route the result back
     * to it.
     */
    public static BaseActivityWithMiniPlayer_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BaseActivityWithMiniPlayer_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so listeners registered during init_
        // (this activity included) attach to it; the previous notifier is kept so it can be put
        // back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the strings and helper references are already set when
        // the parent's onCreate code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the prior notifier once creation is done, so registrations made elsewhere later
        // do not land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookup used by onViewChanged; findViewById returns null when the id is not in the
        // current layout, which is why the clickable views are null-checked there.
        return findViewById(id);
    }

    /**
     * Sets fields in a fixed order: resource strings first, then helpers obtained through
     * getInstance_; no view is touched here, since views are bound later in onViewChanged.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers this activity on whichever notifier is current, which is the one onCreate
        // installed, so calling init_ outside onCreate would attach it to a different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings are read once at creation from the resources of the current configuration, so
        // they change only when the activity is created again.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(R.string.upload_finished);
        noFilesFound = resources_.getString(R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        // Application-wide instance obtained without a context, unlike the helpers below, which
        // each receive this activity.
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
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged for every registered listener once the new layout is attached, so
        // the view fields refer to the latest layout; the two overloads below do the same.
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

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored object; it returns null when nothing was put under exactly
        // this class, because the lookup is by exact key and never by superclass or interface.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier object.
        beans_.put(beanClass, bean);
    }

    /**
     * Runs after each content change; hasViews is this activity, so every lookup goes through
     * internalFindViewById on the current content.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every field is reassigned on each content change, so a view missing from the new layout
        // leaves its field null rather than holding a view from an older layout.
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
        // Handlers are attached only to views the layout contains, so a layout without, for
        // example, the buy-credit button simply lacks that action instead of failing with a null
        // pointer.
        if (buyExtraCredit != null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Each handler forwards to the parent's method and drops the clicked View, so
                    // the parent methods cannot tell which view instance fired.
                    BaseActivityWithMiniPlayer_.this.onBuyExtraCredit();
                }
            });
        }
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BaseActivityWithMiniPlayer_.this.onNext();
                }
            });
        }
        if (previous != null) {
            previous.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BaseActivityWithMiniPlayer_.this.onPrevious();
                }
            });
        }
        if (playPause != null) {
            playPause.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BaseActivityWithMiniPlayer_.this.onPlayPause();
                }
            });
        }
        if (trackName != null) {
            trackName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BaseActivityWithMiniPlayer_.this.onTrackNameClick();
                }
            });
        }
        if (artistNamePlayer != null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BaseActivityWithMiniPlayer_.this.onArtistNameClick();
                }
            });
        }
        if (arrow != null) {
            arrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BaseActivityWithMiniPlayer_.this.onArrowClick();
                }
            });
        }
        if (volume != null) {
            volume.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BaseActivityWithMiniPlayer_.this.onVolumeClick();
                }
            });
        }
        if (queueIcon != null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BaseActivityWithMiniPlayer_.this.onQueueClick();
                }
            });
        }
        if (shuffle != null) {
            shuffle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BaseActivityWithMiniPlayer_.this.onShuffleClick();
                }
            });
        }
        if (repeat != null) {
            repeat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BaseActivityWithMiniPlayer_.this.onRepeatClick();
                }
            });
        }
        if (relatedContainer != null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BaseActivityWithMiniPlayer_.this.onRelatedContentClick();
                }
            });
        }
    }

    @Override
    public void showProgress(final String message) {
        // Compares against the main looper's thread. On the UI thread the parent runs inline, and
        // its effect is in place when this returns. From any other thread the call is posted and
        // runs later, so such callers must not assume the progress UI is already shown.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // Posts with zero delay onto the main thread, where it runs after the messages already
            // queued there.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    BaseActivityWithMiniPlayer_.super.showProgress(message);
                }
            }, 0L);
        }
    }

    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    BaseActivityWithMiniPlayer_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    @Override
    public void showMessage(final String message) {
        // Views may only be touched on the main thread, so background callers are redirected
        // there, with the message captured as a final variable for the runnable.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    BaseActivityWithMiniPlayer_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    BaseActivityWithMiniPlayer_.super.showIndefiniteMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        // Event handlers can be invoked on whatever thread posted the event; the thread check lets
        // one method serve both the UI thread and background threads.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    BaseActivityWithMiniPlayer_.super.onRequestPermissionEvent(event);
                }
            }, 0L);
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
                    BaseActivityWithMiniPlayer_.super.onUploadQuotaEvent(event);
                }
            }, 0L);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    BaseActivityWithMiniPlayer_.super.onUpdateAppEvent();
                }
            }, 0L);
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
                    BaseActivityWithMiniPlayer_.super.onOfflineModeEvent(event);
                }
            }, 0L);
        }
    }

    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    BaseActivityWithMiniPlayer_.super.hideSnackbar(bar);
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
                    BaseActivityWithMiniPlayer_.super.updateUi(subscription, balance);
                }
            }, 0L);
        }
    }

    @Override
    public void onSubscriptionUpdatedEvent() {
        // Unlike the methods above, this one always posts, even from the main thread. The parent
        // handler therefore runs only after the current message finishes, never within the
        // caller's stack. The handlers through onWishListChangedEvent behave the same way.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BaseActivityWithMiniPlayer_.super.onSubscriptionUpdatedEvent();
            }
        }, 0L);
    }

    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BaseActivityWithMiniPlayer_.super.onAlbumPurchasedEvent();
            }
        }, 0L);
    }

    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BaseActivityWithMiniPlayer_.super.onTrackPurchasedEvent();
            }
        }, 0L);
    }

    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BaseActivityWithMiniPlayer_.super.onUserLoggedInEvent();
            }
        }, 0L);
    }

    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BaseActivityWithMiniPlayer_.super.onTermsAndConditionsEvent();
            }
        }, 0L);
    }

    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                // The event reference is captured and delivered to the parent on a later
                // main-thread pass.
                BaseActivityWithMiniPlayer_.super.onUploadStatusUpdateEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BaseActivityWithMiniPlayer_.super.onWishListChangedEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onQueueChanged(final int newSize) {
        // A background change to 12 items, for example, copies 12 into the runnable, so the parent
        // later receives 12 even if the queue has changed again. Several quick changes yield
        // several posts, delivered in order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    BaseActivityWithMiniPlayer_.super.onQueueChanged(newSize);
                }
            }, 0L);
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
                    BaseActivityWithMiniPlayer_.super.onQueueIndexChanged(newIndex);
                }
            }, 0L);
        }
    }

    @Override
    public void setShuffleIcon() {
        // Always posts: a main-thread caller that changes shuffle state and then inspects the icon
        // in the same step still sees the old icon.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BaseActivityWithMiniPlayer_.super.setShuffleIcon();
            }
        }, 0L);
    }

    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BaseActivityWithMiniPlayer_.super.setRepeatIcon();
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
                    BaseActivityWithMiniPlayer_.super.updatePlaybackState(state);
                }
            }, 0L);
        }
    }

    @Override
    public void updateTrackProgress(final Track track, final long currentPosition, final long duration) {
        // When a playback thread reports position 30000 of duration 180000, both values arrive
        // unchanged. Frequent calls from that thread each add a message, so a busy main thread may
        // apply them late, though still in order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, currentPosition, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    BaseActivityWithMiniPlayer_.super.updateTrackProgress(track, currentPosition, duration);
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
                    BaseActivityWithMiniPlayer_.super.updateTrackMetadata(track, userTrack);
                }
            }, 0L);
        }
    }

    /**
     * Package-private, yet overridden here because this class shares the parent's package; calls
     * from that package get the same main-thread dispatch.
     */
    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    BaseActivityWithMiniPlayer_.super.updatePlayerMetadata();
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
                    BaseActivityWithMiniPlayer_.super.updateSimilarAlbumsUi();
                }
            }, 0L);
        }
    }

    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        // Always posted, so enabling the cast button happens after the current main-thread work
        // completes.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BaseActivityWithMiniPlayer_.super.onEnableChromecastButtonEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BaseActivityWithMiniPlayer_.super.onPlayerPanelVisibilityEvent(event);
            }
        }, 0L);
    }

    /**
     * Overload without arguments, separate from onOfflineModeEvent(OfflineModeEvent) above: this
     * one always posts, while the other runs inline when already on the main thread.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                BaseActivityWithMiniPlayer_.super.onOfflineModeEvent();
            }
        }, 0L);
    }

    @Override
    public void loadSubscription(final boolean overrideDiscovery) {
        // Runs the parent's loadSubscription on a BackgroundExecutor thread and returns at once.
        // The caller gets no result and learns of completion only through what the parent does
        // afterwards. Calls that the parent makes to the dispatching overrides in this class are
        // routed back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute() {
                try {
                    BaseActivityWithMiniPlayer_.super.loadSubscription(overrideDiscovery);
                } catch (Throwable e) {
                    // Throwables are not swallowed by the executor: they go to the default
                    // uncaught-exception handler with the worker thread, the same path an uncaught
                    // crash would take.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // Named task, so this load can be referred to by its id in BackgroundExecutor, for example
        // when cancelling pending similar-album loads. The release reference is captured, so the
        // task sees any changes made to that object before it runs.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0L, "") {

            public void execute() {
                try {
                    BaseActivityWithMiniPlayer_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Wraps an Intent for this class; the intent, context and lastOptions used below are inherited
     * from ActivityIntentBuilder.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BaseActivityWithMiniPlayer_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is made; a detached fragment has no activity to supply.
            super(fragment.getActivity(), BaseActivityWithMiniPlayer_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three routes. A fragment starts the activity, so the result reaches the
            // fragment. An Activity context starts it for result with any options set earlier. Any
            // other context, such as an application context, starts it plainly, dropping the
            // request code and options, so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned so the caller can chain follow-up actions, such as transition animations,
            // on the same context.
            return new PostActivityStarter(context);
        }
    }
}
