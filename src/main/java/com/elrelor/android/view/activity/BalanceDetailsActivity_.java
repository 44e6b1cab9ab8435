/*
 * Wraps BalanceDetailsActivity with the setup and threading it relies on, using the
 * AndroidAnnotations runtime. onCreate makes this instance's notifier current while init_ loads
 * string resources, collaborator instances and intent extras, then restores the previous notifier
 * before the base onCreate and setContentView run. Setting content fires onViewChanged, which
 * binds every view field, attaches click listeners and finally calls afterViewsInjection. Most
 * overrides re-route a base-class call onto the main thread, while loadSubscription,
 * loadSimilarAlbumsForRelease and loadData are moved onto BackgroundExecutor. IntentBuilder_
 * builds the launch intent, writing extras under the same keys that injectExtras_ later reads
 * back.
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
import com.elrelor.android.controller.model.Right;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.SubscriptionLoadedEvent;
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
import com.elrelor.android.view.adapter.RightAdapter_;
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
 * Final subclass that the activity is launched as. BeanHolder gives it a per-activity bean store,
 * HasViews lets the notifier look views up through it, and OnViewChangedListener lets it bind
 * fields once content is set.
 */
public final class BalanceDetailsActivity_
    extends BalanceDetailsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the IntentBuilder_ setters and injectExtras_. If the two sides ever
     * disagree, the value is silently not delivered and the field keeps whatever it already held.
     */
    public final static String USER_HAS_SUBSCRIPTION_EXTRA = "userHasSubscription";
    public final static String BALANCE_EXTRA = "balance";
    public final static String CURRENCY_EXTRA = "currency";
    /**
     * Per-instance notifier. Only listeners registered while it is the current notifier, as set up
     * in onCreate, are called when setContentView fires notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Store behind getBean and putBean, keyed by class, so each class maps to at most one bean for
     * this activity.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before. Keeping it lets the static
        // registration inside init_ land in this activity's notifier without losing whatever was
        // current before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so strings, collaborators and the userHasSubscription,
        // balance and currency extras are already set when the base onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that listeners registered later elsewhere are not
        // captured by this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Content is set only after the base onCreate, so view fields are still null during that
        // call. This setContentView override then drives onViewChanged to bind them.
        setContentView(R.layout.activity_balance_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the inflated layout, which is why onViewChanged
        // guards each listener it attaches.
        return findViewById(id);
    }

    /**
     * Prepares all non-view state in one pass. It must finish before super.onCreate, and it reads
     * getIntent(), which is already available at that point.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Static registration goes to whichever notifier is current, here onViewChangedNotifier_
        // as swapped in by onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings are resolved once from the Resources of this instance and stored in fields, so
        // later code reads these fields instead of the resource ids.
        this.uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        this.getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        this.uploadFinished = resources_.getString(R.string.upload_finished);
        this.noFilesFound = resources_.getString(R.string.no_files_found);
        this.extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        this.buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        this.lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        this.albumByArtist = resources_.getString(R.string.album_by_artist);
        this.reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        this.balanceDetails = resources_.getString(R.string.balance_details);
        this.expiresStr = resources_.getString(R.string.expires);
        this.annuallyStr = resources_.getString(R.string.annually);
        this.monthlyStr = resources_.getString(R.string.monthly);
        this.quarterlyStr = resources_.getString(R.string.quarterly);
        this.planDescStr = resources_.getString(R.string.plan_description_4);
        this.planDescQtr = resources_.getString(R.string.plan_description_5);
        this.priceAnnuallyStr = resources_.getString(R.string.price_annually);
        this.priceMonthlyStr = resources_.getString(R.string.price_monthly);
        this.priceQuarterlyStr = resources_.getString(R.string.price_quarterly);
        // Collaborators are fetched through getInstance_ with this activity as the context, before
        // any view exists.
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
        rightAdapter = RightAdapter_.getInstance_(this, null);
        // Extras are read last, after the collaborators are in place.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView overload notifies only after super has attached the content, so the
        // lookups in onViewChanged can find the new views. Any of the three overloads triggers
        // binding.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for launching from a Context. Chain the extra setters on the returned builder
     * before starting it.
     */
    public static BalanceDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new BalanceDetailsActivity_.IntentBuilder_(context);
    }

    /**
     * Entry point for launching from a Fragment. startForResult then routes the result back to
     * that fragment.
     */
    public static BalanceDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new BalanceDetailsActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast with no type check. It returns null when nothing was stored under that
        // exact Class key.
        return (T) beans_.get(clazz);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        // A second put for the same class replaces the earlier bean.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every view field from the current content. A lookup yields null when the layout
        // lacks that id, and the field is simply left null.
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
        // relatedContainer and fullPlayerSimilarAlbumsSection are assigned as plain views without
        // a cast.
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
        planName = ((TextView) hasViews.internalFindViewById(R.id.plan_name));
        price = ((TextView) hasViews.internalFindViewById(R.id.price));
        planInfo = ((TextView) hasViews.internalFindViewById(R.id.plan_info));
        planBalance = ((TextView) hasViews.internalFindViewById(R.id.plan_balance));
        planRenewDate = ((TextView) hasViews.internalFindViewById(R.id.plan_renew_date));
        additionalCreditsBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.additional_credits_box));
        extraCredits = ((RecyclerView) hasViews.internalFindViewById(R.id.extra_credits));
        currentBalance = ((TextView) hasViews.internalFindViewById(R.id.current_balance));
        planBalanceBox = ((RelativeLayout) hasViews.internalFindViewById(R.id.plan_balance_box));
        // Each listener is attached only if its view was found, so a layout missing an id skips
        // that listener instead of throwing.
        if (buyExtraCredit != null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Click handlers only forward to the base-class methods. The behaviour lives
                    // in BalanceDetailsActivity.
                    BalanceDetailsActivity_.this.onBuyExtraCredit();
                }

            });
        }
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BalanceDetailsActivity_.this.onNext();
                }

            });
        }
        if (previous != null) {
            previous.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BalanceDetailsActivity_.this.onPrevious();
                }

            });
        }
        if (playPause != null) {
            playPause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BalanceDetailsActivity_.this.onPlayPause();
                }

            });
        }
        if (trackName != null) {
            trackName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BalanceDetailsActivity_.this.onTrackNameClick();
                }

            });
        }
        if (artistNamePlayer != null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BalanceDetailsActivity_.this.onArtistNameClick();
                }

            });
        }
        if (arrow != null) {
            arrow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BalanceDetailsActivity_.this.onArrowClick();
                }

            });
        }
        if (volume != null) {
            volume.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BalanceDetailsActivity_.this.onVolumeClick();
                }

            });
        }
        if (queueIcon != null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BalanceDetailsActivity_.this.onQueueClick();
                }

            });
        }
        if (shuffle != null) {
            shuffle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BalanceDetailsActivity_.this.onShuffleClick();
                }

            });
        }
        if (repeat != null) {
            repeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BalanceDetailsActivity_.this.onRepeatClick();
                }

            });
        }
        if (relatedContainer != null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    BalanceDetailsActivity_.this.onRelatedContentClick();
                }

            });
        }
        // Called after every field and listener is set, so the base class can rely on all bound
        // views inside afterViewsInjection.
        afterViewsInjection();
    }

    private void injectExtras_() {
        // Extras come from the current intent. This runs from init_ at creation and again from
        // setIntent.
        Bundle extras_ = this.getIntent().getExtras();
        // An intent without extras leaves userHasSubscription, balance and currency at their
        // current values.
        if (extras_!= null) {
            // containsKey guards keep the current value when a key is absent, instead of falling
            // back to getBoolean's false or getString's null.
            if (extras_.containsKey(USER_HAS_SUBSCRIPTION_EXTRA)) {
                this.userHasSubscription = extras_.getBoolean(USER_HAS_SUBSCRIPTION_EXTRA);
            }
            if (extras_.containsKey(BALANCE_EXTRA)) {
                this.balance = extras_.getString(BALANCE_EXTRA);
            }
            if (extras_.containsKey(CURRENCY_EXTRA)) {
                this.currency = extras_.getString(CURRENCY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent re-runs injection. Keys present in the new intent overwrite the
        // fields, and keys absent from it keep the old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showProgress(final String message) {
        // On the main thread the base method runs at once. From any other thread it is queued for
        // the main thread, so the caller returns before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // The captured message is final so the queued Runnable can pass it to the base method
            // later.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.showProgress(message);
                }

            }, 0);
        }
    }

    @Override
    public void dismissProgress() {
        // Same dispatch rule as showProgress. A dismiss made on the main thread runs immediately
        // and can therefore run before a show that a worker queued earlier.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.dismissProgress();
                }

            }, 0);
        }
    }

    @Override
    public void showMessage(final String message) {
        // A worker thread may request a message, and the base showMessage then runs on the main
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.showMessage(message);
                }

            }, 0);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        // Same main-thread dispatch, used for the indefinite variant of showMessage.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.showIndefiniteMessage(message);
                }

            }, 0);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        // The event is handled directly when it is delivered on the main thread and queued
        // otherwise, so the base handler always runs on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.onRequestPermissionEvent(event);
                }

            }, 0);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        // Upload-quota events follow the same rule: synchronous on the main thread, queued from
        // other threads.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.onUploadQuotaEvent(event);
                }

            }, 0);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        // No-argument event handler, dispatched to the main thread the same way.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.onUpdateAppEvent();
                }

            }, 0);
        }
    }

    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        // The event overload of onOfflineModeEvent checks the thread first. The no-argument
        // overload below always queues instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onOfflineModeEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.onOfflineModeEvent(event);
                }

            }, 0);
        }
    }

    @Override
    public void hideSnackbar(final Snackbar snackbar) {
        // The snackbar reference is captured and hidden on the main thread. A call from a worker
        // hides it only when the queued task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(snackbar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.hideSnackbar(snackbar);
                }

            }, 0);
        }
    }

    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        // The balance parameter shadows the balance field, and the base method receives the
        // argument. A call from a background loader lands here and is moved to the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.updateUi(subscription, balance);
                }

            }, 0);
        }
    }

    @Override
    public void onSubscriptionUpdatedEvent() {
        // Always queued, even when called on the main thread. The base handler therefore runs
        // after the current main-thread work, and never within the caller's stack.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BalanceDetailsActivity_.super.onSubscriptionUpdatedEvent();
            }

        }, 0);
    }

    @Override
    public void onAlbumPurchasedEvent() {
        // Always queued, like onSubscriptionUpdatedEvent, so a purchase event never runs its base
        // handler synchronously.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BalanceDetailsActivity_.super.onAlbumPurchasedEvent();
            }

        }, 0);
    }

    @Override
    public void onTrackPurchasedEvent() {
        // Always queued. Code that calls this and then reads state it updates will still see the
        // old state.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BalanceDetailsActivity_.super.onTrackPurchasedEvent();
            }

        }, 0);
    }

    @Override
    public void onUserLoggedInEvent() {
        // Always queued for the main thread, whatever the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BalanceDetailsActivity_.super.onUserLoggedInEvent();
            }

        }, 0);
    }

    @Override
    public void onTermsAndConditionsEvent() {
        // Always queued for the main thread, whatever the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BalanceDetailsActivity_.super.onTermsAndConditionsEvent();
            }

        }, 0);
    }

    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        // The event is captured and handled later on the main thread. This always queues, unlike
        // onUploadQuotaEvent, which runs immediately on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BalanceDetailsActivity_.super.onUploadStatusUpdateEvent(event);
            }

        }, 0);
    }

    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        // Always queued for the main thread with the captured event.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BalanceDetailsActivity_.super.onWishListChangedEvent(event);
            }

        }, 0);
    }

    @Override
    public void onQueueChanged(final int queueSize) {
        // The queue size is captured as a final int. The base method runs inline on the main
        // thread and is queued otherwise.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(queueSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.onQueueChanged(queueSize);
                }

            }, 0);
        }
    }

    @Override
    public void onQueueIndexChanged(final int queueIndex) {
        // Same dispatch as onQueueChanged, for the index of the current queue entry.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(queueIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.onQueueIndexChanged(queueIndex);
                }

            }, 0);
        }
    }

    @Override
    public void setShuffleIcon() {
        // Always queued, so the icon updates after the current main-thread work completes, even
        // when called from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BalanceDetailsActivity_.super.setShuffleIcon();
            }

        }, 0);
    }

    @Override
    public void setRepeatIcon() {
        // Always queued, like setShuffleIcon.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BalanceDetailsActivity_.super.setRepeatIcon();
            }

        }, 0);
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        // Playback state changes may arrive from any thread. The base method runs inline on the
        // main thread and is queued otherwise.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.updatePlaybackState(state);
                }

            }, 0);
        }
    }

    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        // progress and duration are captured as final longs for the queued task. A main-thread
        // caller updates the views synchronously.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.updateTrackProgress(track, progress, duration);
                }

            }, 0);
        }
    }

    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        // Track and userTrack are captured together, so a queued update applies both from the same
        // call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.updateTrackMetadata(track, userTrack);
                }

            }, 0);
        }
    }

    @Override
    void updatePlayerMetadata() {
        // Package-private override that keeps the same main-thread rule for the player metadata
        // refresh.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.updatePlayerMetadata();
                }

            }, 0);
        }
    }

    @Override
    void updateSimilarAlbumsUi() {
        // Typically reached after similar albums load on a worker. It moves the UI refresh to the
        // main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.updateSimilarAlbumsUi();
                }

            }, 0);
        }
    }

    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        // Always queued for the main thread with the captured event.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BalanceDetailsActivity_.super.onEnableChromecastButtonEvent(event);
            }

        }, 0);
    }

    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        // Always queued. The panel visibility changes only when the main thread processes the
        // task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BalanceDetailsActivity_.super.onPlayerPanelVisibilityEvent(event);
            }

        }, 0);
    }

    @Override
    public void onOfflineModeEvent() {
        // The no-argument overload always queues, unlike the event overload above, which runs
        // inline on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BalanceDetailsActivity_.super.onOfflineModeEvent();
            }

        }, 0);
    }

    @Override
    void updateUi(final List<Right> rights) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(rights);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.updateUi(rights);
                }

            }, 0);
        }
    }

    @Override
    public void onSubscriptionLoadedEvent(final SubscriptionLoadedEvent event) {
        // The loaded subscription event is handled inline on the main thread and queued from other
        // threads.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onSubscriptionLoadedEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BalanceDetailsActivity_.super.onSubscriptionLoadedEvent(event);
                }

            }, 0);
        }
    }

    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        // Always moved off the calling thread, so the caller returns immediately and no result is
        // returned to it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The base method runs on a worker thread here. Any view work it needs has to
                    // go through the main-thread overrides in this class, such as updateUi.
                    BalanceDetailsActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught-exception handler so the
                    // failure is reported there rather than being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // The release is captured for a background run under its own task id. The UI side is
        // refreshed through updateSimilarAlbumsUi, which hops back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0, "") {


            @Override
            public void execute() {
                try {
                    BalanceDetailsActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void loadData() {
        // Runs the base loadData on a background thread under the task id shown. A caller on the
        // main thread is not blocked by it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("balance_load_data", 0, "") {


            @Override
            public void execute() {
                try {
                    // The same failure forwarding as in loadSubscription applies.
                    BalanceDetailsActivity_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builder for the launch intent. Each setter stores an extra under a key that injectExtras_
     * reads. For example, intent(ctx).userHasSubscription(true).balance("5") leads to
     * userHasSubscription true and balance "5", while currency keeps its current value.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BalanceDetailsActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. It stays null for the Context constructor, which
         * sends startForResult down the Activity branch.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BalanceDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is taken from the fragment's host activity when the builder is
            // constructed, so the fragment needs to be attached at that point.
            super(fragment.getActivity(), BalanceDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-built intent is started through the fragment, so the result goes to that
            // fragment rather than to its activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // An Activity context starts for a result through ActivityCompat and passes
                    // along lastOptions.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // and a plain start is made.
                    context.startActivity(intent);
                }
            }
            // The returned PostActivityStarter is bound to the context so transitions can be
            // chained after the start.
            return new PostActivityStarter(context);
        }

        public BalanceDetailsActivity_.IntentBuilder_ userHasSubscription(boolean userHasSubscription) {
            // Stored under USER_HAS_SUBSCRIPTION_EXTRA and read back with getBoolean in
            // injectExtras_.
            return super.extra(USER_HAS_SUBSCRIPTION_EXTRA, userHasSubscription);
        }

        public BalanceDetailsActivity_.IntentBuilder_ balance(String balance) {
            // Stored under BALANCE_EXTRA. The balance is passed as a String, not a number.
            return super.extra(BALANCE_EXTRA, balance);
        }

        public BalanceDetailsActivity_.IntentBuilder_ currency(String currency) {
            // Stored under CURRENCY_EXTRA and read back with getString in injectExtras_.
            return super.extra(CURRENCY_EXTRA, currency);
        }

    }

}
