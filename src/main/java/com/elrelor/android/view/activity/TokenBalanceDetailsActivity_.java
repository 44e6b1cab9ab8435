/*
 * Sets up the token-balance details screen as a subclass of TokenBalanceDetailsActivity. It fills
 * the parent's resource strings, helper and controller fields, the wallets extra and the view
 * fields, then attaches the click handlers. On create, init_ runs before super.onCreate, and the
 * later setContentView fires onViewChangedNotifier_, which calls onViewChanged to bind views and
 * then afterViewsInjection. Many UI methods run inline on the main thread and otherwise post to it
 * through UiThreadExecutor, while some always post. loadSubscription and
 * loadSimilarAlbumsForRelease run on BackgroundExecutor, and IntentBuilder_ builds the launching
 * intent, carrying the wallet list under WALLETS_EXTRA.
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
import com.elrelor.android.controller.model.CryptoWallet;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.CryptoWalletEvent;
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
import com.elrelor.android.view.adapter.CryptoWalletAdapter_;
import com.elrelor.android.view.widget.CustomNestedScrollView;
import com.elrelor.android.view.widget.CustomViewPager;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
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
 * BeanHolder gives this activity a store of objects keyed by class, HasViews lets the notifier
 * look up views through internalFindViewById, and OnViewChangedListener receives the callback that
 * binds those views.
 */
public final class TokenBalanceDetailsActivity_
        extends TokenBalanceDetailsActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Key shared by IntentBuilder_.wallets, which writes the list, and injectExtras_, which reads
     * it back with getSerializable; both sides must use this exact key or the list is silently not
     * delivered.
     */
    public static final String WALLETS_EXTRA = "wallets";
    /**
     * Notifier owned by this activity; onCreate installs it as the current one while init_ runs,
     * so listeners register here, and every setContentView override fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean and putBean: at most one object per class key, and a later put replaces the
     * earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, so it can be put back
        // after super.onCreate; without the swap, listeners registered in init_ would attach to
        // whatever notifier happened to be current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so strings, helpers and the wallets extra are already
        // set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring here, before setContentView, is fine because this activity is already
        // registered on onViewChangedNotifier_, which the setContentView overrides fire directly.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // View fields stay null until this call: setContentView notifies, onViewChanged binds
        // views and adds click listeners, then afterViewsInjection runs, so code in super.onCreate
        // sees unbound views unless it sets content itself through one of these overrides.
        setContentView(R.layout.activity_token_balance_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is chosen by the caller, so an id bound to an unrelated widget type
        // fails with ClassCastException at the explicit cast in onViewChanged, and an id absent
        // from the layout yields null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Strings are read once into fields for this instance rather than looked up each time they
        // are used.
        Resources resources_ = this.getResources();
        // Registers this activity with the notifier onCreate just installed, that is
        // onViewChangedNotifier_, so the later setContentView call reaches onViewChanged.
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
        eMusic = eMusic_.getInstance();
        // Each helper, controller and DAO below comes from its getInstance_ factory with this
        // activity as context; whether an instance is shared or new is decided by that factory,
        // not here.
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
        // Both adapters are built before the layout exists, so walletList and
        // fullPlayerSimilarAlbumsList are still null at this point.
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        adapter = CryptoWalletAdapter_.getInstance_(this, null);
        // Last step of init_, so wallets is already filled from the launch intent before
        // super.onCreate runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every content setter notifies only after the layout is in place, so onViewChanged can
        // find views; calling any of them again rebinds all view fields, adds the click listeners
        // again and reruns afterViewsInjection.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // Same notify step as the layout-id overload, for a view built in code with explicit
        // layout params.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // Same notify step again; skipping it would leave every view field null and no click
        // handlers attached.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starting point for a launch: the builder's intent targets this subclass, so the wiring above
     * runs when the screen opens.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Fragment variant: startForResult then starts through the fragment, so the result comes back
     * to that fragment rather than to its host activity.
     */
    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for the class; the cast is unchecked, but putBean's
        // signature ties each stored value to its key type.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // Overwrites any bean already stored under the same class.
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up by id in the layout just set; an id missing from it leaves the
        // field null, which is why every listener below is guarded by a null check.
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
        // relatedContainer, fullPlayerSimilarAlbumsSection and noWallet are kept as plain View, so
        // no cast is applied to them and a type mismatch cannot throw.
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
        walletList = (RecyclerView) hasViews.internalFindViewById(R.id.wallet_list);
        noWallet = hasViews.internalFindViewById(R.id.no_wallet);
        // Each click only forwards to the superclass handler of matching name; the clicked view is
        // ignored, so a handler cannot tell which view fired it.
        if (buyExtraCredit != null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TokenBalanceDetailsActivity_.this.onBuyExtraCredit();
                }
            });
        }
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TokenBalanceDetailsActivity_.this.onNext();
                }
            });
        }
        if (previous != null) {
            previous.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TokenBalanceDetailsActivity_.this.onPrevious();
                }
            });
        }
        if (playPause != null) {
            playPause.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TokenBalanceDetailsActivity_.this.onPlayPause();
                }
            });
        }
        if (trackName != null) {
            trackName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TokenBalanceDetailsActivity_.this.onTrackNameClick();
                }
            });
        }
        if (artistNamePlayer != null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TokenBalanceDetailsActivity_.this.onArtistNameClick();
                }
            });
        }
        if (arrow != null) {
            arrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TokenBalanceDetailsActivity_.this.onArrowClick();
                }
            });
        }
        if (volume != null) {
            volume.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TokenBalanceDetailsActivity_.this.onVolumeClick();
                }
            });
        }
        if (queueIcon != null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TokenBalanceDetailsActivity_.this.onQueueClick();
                }
            });
        }
        if (shuffle != null) {
            shuffle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TokenBalanceDetailsActivity_.this.onShuffleClick();
                }
            });
        }
        if (repeat != null) {
            repeat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TokenBalanceDetailsActivity_.this.onRepeatClick();
                }
            });
        }
        // The listener goes on the container, while relatedAlbums and relatedMarker get none here,
        // so taps reach onRelatedContentClick through the container.
        if (relatedContainer != null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TokenBalanceDetailsActivity_.this.onRelatedContentClick();
                }
            });
        }
        // Called only after every field above is assigned and every available listener attached,
        // so afterViewsInjection can rely on them, or on null where an id was absent.
        afterViewsInjection();
    }

    private void injectExtras_() {
        // getIntent() here is the launch intent when called from init_, or the newly stored intent
        // when called from setIntent.
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or extras lacking the wallets key, wallets keeps whatever value it
        // already had, so a first launch without it leaves the field at its initial value.
        if (extras_ != null) {
            if (extras_.containsKey(WALLETS_EXTRA)) {
                // If the stored object is not an ArrayList this cast throws ClassCastException;
                // element types are not checked until elements are used, and a stored null sets
                // wallets to null.
                wallets = (ArrayList<CryptoWallet>) extras_.getSerializable(WALLETS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras after storing the new intent, so wallets follows the latest intent;
        // nothing here rebinds views or refreshes the adapter.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showProgress(final String message) {
        // On the main thread the parent method runs at once and has finished on return; from any
        // other thread it is posted with zero delay, so this returns before the progress shows.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // message is final so the posted Runnable can capture it for the later call.
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.showProgress(message);
                }
            }, 0L);
        }
    }

    @Override
    public void dismissProgress() {
        // Same dispatch as showProgress; a dismiss issued on the main thread runs at once and can
        // therefore run before a show still waiting in the main queue from a background call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.dismissProgress();
                }
            }, 0L);
        }
    }

    @Override
    public void showMessage(final String message) {
        // The text goes to the parent unchanged; only the calling thread decides whether it is
        // shown now or after posting.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.showMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        // Same inline-or-post choice as showMessage, for the message variant that stays up until
        // dismissed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.showIndefiniteMessage(message);
                }
            }, 0L);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        // An event from another thread is handed to the main thread by reference, so the parent
        // handler reads it later, after this method has returned.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.onRequestPermissionEvent(event);
                }
            }, 0L);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        // Quota events from upload threads are moved onto the main thread before the parent
        // touches any view.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.onUploadQuotaEvent(event);
                }
            }, 0L);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        // No argument to capture; only the thread check chooses between running inline and
        // posting.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.onUpdateAppEvent();
                }
            }, 0L);
        }
    }

    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        // This overload with an event checks the thread first; the no-argument onOfflineModeEvent
        // further down always posts.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onOfflineModeEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.onOfflineModeEvent(event);
                }
            }, 0L);
        }
    }

    @Override
    public void hideSnackbar(final Snackbar snackbar) {
        // The same Snackbar instance reaches the parent, either now or later on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(snackbar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.hideSnackbar(snackbar);
                }
            }, 0L);
        }
    }

    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        // Both values are captured together, so even when posted the parent receives the
        // subscription and balance from the same call as a pair.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.updateUi(subscription, balance);
                }
            }, 0L);
        }
    }

    @Override
    public void onSubscriptionUpdatedEvent() {
        // Always posted, even when already on the main thread, so the parent handler runs in a
        // later main-loop message and this method returns first; the other unconditional posts
        // below behave the same way.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TokenBalanceDetailsActivity_.super.onSubscriptionUpdatedEvent();
            }
        }, 0L);
    }

    @Override
    public void onAlbumPurchasedEvent() {
        // Deferred to a later main-loop message even when the caller is on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TokenBalanceDetailsActivity_.super.onAlbumPurchasedEvent();
            }
        }, 0L);
    }

    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TokenBalanceDetailsActivity_.super.onTrackPurchasedEvent();
            }
        }, 0L);
    }

    @Override
    public void onUserLoggedInEvent() {
        // Deferred like the purchase events, so login handling never runs inside the caller's
        // stack.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TokenBalanceDetailsActivity_.super.onUserLoggedInEvent();
            }
        }, 0L);
    }

    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TokenBalanceDetailsActivity_.super.onTermsAndConditionsEvent();
            }
        }, 0L);
    }

    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        // The event is captured for the deferred call; several updates posted in a row from one
        // thread are handled in the order they were posted.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TokenBalanceDetailsActivity_.super.onUploadStatusUpdateEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TokenBalanceDetailsActivity_.super.onWishListChangedEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onQueueChanged(final int numItems) {
        // numItems is copied into the Runnable as an int, so a posted call sees the count as of
        // the call even if the queue has changed since.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(numItems);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.onQueueChanged(numItems);
                }
            }, 0L);
        }
    }

    @Override
    public void onQueueIndexChanged(final int index) {
        // Like onQueueChanged, the posted call uses the index from call time, not the current
        // queue position.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(index);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.onQueueIndexChanged(index);
                }
            }, 0L);
        }
    }

    @Override
    public void setShuffleIcon() {
        // Posted even from the main thread, so the icon updates after the current click or event
        // handling returns, and any state the parent reads is read when the task runs, not at call
        // time.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TokenBalanceDetailsActivity_.super.setShuffleIcon();
            }
        }, 0L);
    }

    @Override
    public void setRepeatIcon() {
        // Deferred the same way as setShuffleIcon, so calling both queues shuffle before repeat.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TokenBalanceDetailsActivity_.super.setRepeatIcon();
            }
        }, 0L);
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        // Runs inline when called on the main thread, so a state change made there shows without
        // waiting for the queue.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.updatePlaybackState(state);
                }
            }, 0L);
        }
    }

    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        // progress and duration are primitives copied at call time; if background updates arrive
        // faster than the main thread drains them, each still runs, in post order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.updateTrackProgress(track, progress, duration);
                }
            }, 0L);
        }
    }

    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        // Track and user-track references are passed on together, inline or posted, so the parent
        // always gets a matching pair.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.updateTrackMetadata(track, userTrack);
                }
            }, 0L);
        }
    }

    @Override
    void updatePlayerMetadata() {
        // Package-private like the parent method, with the same inline-or-post dispatch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.updatePlayerMetadata();
                }
            }, 0L);
        }
    }

    @Override
    void updateSimilarAlbumsUi() {
        // If called from the background task of loadSimilarAlbumsForRelease, this is posted to the
        // main thread rather than touching views off it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.updateSimilarAlbumsUi();
                }
            }, 0L);
        }
    }

    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        // Always posted; the event reaches the parent on the main thread after this method
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TokenBalanceDetailsActivity_.super.onEnableChromecastButtonEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        // Visibility changes are deferred to a later main-loop message even when requested on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TokenBalanceDetailsActivity_.super.onPlayerPanelVisibilityEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onOfflineModeEvent() {
        // No-argument overload: always posted, unlike onOfflineModeEvent(OfflineModeEvent), which
        // runs inline when already on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TokenBalanceDetailsActivity_.super.onOfflineModeEvent();
            }
        }, 0L);
    }

    @Override
    public void onCryptoWalletEvent(final CryptoWalletEvent event) {
        // Inline on the main thread, otherwise posted; the event reaches the parent unchanged.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onCryptoWalletEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    TokenBalanceDetailsActivity_.super.onCryptoWalletEvent(event);
                }
            }, 0L);
        }
    }

    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        // Runs the parent method on a BackgroundExecutor thread and returns at once, so callers
        // cannot rely on the subscription being loaded on return; view work it triggers has to go
        // through posting overrides such as updateUi.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    TokenBalanceDetailsActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    // Any Throwable, errors included, goes to the default uncaught-exception
                    // handler together with the worker thread, as an uncaught failure on that
                    // thread would.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // The task carries the id load_similar_albums, the value BackgroundExecutor.cancelAll
        // takes to cancel tasks with that id; the parent receives the Release reference as given.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0L, "") {

            @Override
            public void execute() {
                try {
                    TokenBalanceDetailsActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Fluent builder whose intent always targets TokenBalanceDetailsActivity_, so a launch through
     * it runs the setup in this class.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        /**
         * Set only by the Fragment constructor; startForResult checks it to decide who starts the
         * activity and receives the result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TokenBalanceDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is taken from the fragment's host activity when the builder is created.
            super(fragment.getActivity(), TokenBalanceDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment path first: starting through the fragment sends the result to its
            // onActivityResult.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // On an Activity context the launch goes through ActivityCompat and carries
                    // lastOptions as the start options.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // Any other context starts the activity plainly; requestCode is not used and
                    // no result comes back.
                    context.startActivity(intent);
                }
            }
            // The returned starter is bound to the builder's context, so the caller can chain a
            // transition after the launch.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ wallets(ArrayList<CryptoWallet> wallets) {
            // Stores the list under WALLETS_EXTRA and returns this builder for chaining;
            // injectExtras_ reads it back under the same key when the activity is created or given
            // a new intent.
            return super.extra(WALLETS_EXTRA, wallets);
        }
    }
}
