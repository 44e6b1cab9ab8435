/*
 * Subclass of SearchResultsSeeAllActivity that supplies its injection and its threading. onCreate
 * fills inherited fields with string resources, singleton helpers, adapters and intent extras, and
 * setting the layout then fires a view-changed notification that binds views, attaches click
 * handlers and calls afterViewsInjection. Many inherited methods are overridden so their bodies
 * run on the main thread, either directly when already there or by posting through
 * UiThreadExecutor, while four loaders are pushed onto BackgroundExecutor. The nested
 * IntentBuilder_ writes extras under the same keys that injectExtras_ reads back, and setIntent
 * rereads them whenever the intent is replaced.
 */
package com.elrelor.android.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.persistence.model.UserRelease;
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
import com.elrelor.android.view.adapter.AlbumAdapter_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
import com.elrelor.android.view.adapter.ArtistAdapter_;
import com.elrelor.android.view.adapter.LabelAdapter_;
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

public final class SearchResultsSeeAllActivity_
    extends SearchResultsSeeAllActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra key for the search text; IntentBuilder_.textToSearchFor writes under it and
     * injectExtras_ reads it into textToSearchFor.
     */
    public final static String TEXT_TO_SEARCH_FOR_EXTRA = "textToSearchFor";
    /**
     * Extra key for the TypeOfSearch value, stored as a Serializable; injectExtras_ casts it back
     * to SearchResultsSeeAllActivity.TypeOfSearch, so any other type stored under this key throws
     * ClassCastException there.
     */
    public final static String TYPE_OF_SEARCH_EXTRA = "typeOfSearch";
    /**
     * Extra key for the boolean that selects store search, read with getBoolean in injectExtras_.
     */
    public final static String SEARCH_STORE_EXTRA = "searchStore";
    /**
     * Notifier owned by this activity; each setContentView overload fires it, so onViewChanged and
     * any listener registered while it was the current notifier can bind views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean map for the BeanHolder contract, keyed by class; it holds one entry per class, so
     * putBean with the same class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    /**
     * Order matters here. This activity's notifier becomes current before init_, so this activity
     * and any bean built there register with it. init_ runs before super.onCreate, so resources,
     * helpers and extras are in place when the base class starts. The previous notifier is then
     * restored so later components do not register here. The layout is set last, which fires
     * onViewChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_search_results_see_all);
    }

    /**
     * The cast is unchecked and takes whatever type the caller assigns. If a layout id refers to a
     * different widget type, ClassCastException is thrown at the assignment in onViewChanged; a
     * missing id yields null.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Fills inherited fields in one pass: strings from resources, then singleton helpers and
     * controllers through getInstance_, then adapters built with a null second argument, and
     * finally the intent extras. This activity registers as a listener first, which ties it to the
     * notifier made current in onCreate.
     */
    private void init_(Bundle savedInstanceState) {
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
        albumsFor = resources_.getString(R.string.albums_for);
        artistsFor = resources_.getString(R.string.artists_for);
        tracksFor = resources_.getString(R.string.tracks_for);
        labelsFor = resources_.getString(R.string.labels_for);
        similarTo = resources_.getString(R.string.similar_to);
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
        // The similar-albums card adapter serves the full player's list, while the four adapters
        // below serve the search results.
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        algoliaController = AlgoliaController_.getInstance_(this);
        albumAdapter = AlbumAdapter_.getInstance_(this, null);
        artistAdapter = ArtistAdapter_.getInstance_(this, null);
        trackAdapter = TrackAdapter_.getInstance_(this, null);
        labelAdapter = LabelAdapter_.getInstance_(this, null);
        // Extras are read last, so the base class onCreate already sees textToSearchFor,
        // typeOfSearch and searchStore.
        injectExtras_();
    }

    /**
     * Each overload forwards to the platform and then notifies, so setting the content view by any
     * route reruns onViewChanged and rebinds every view field to the new hierarchy.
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
     * Starting point for launching this screen. For example,
     * intent(context).textToSearchFor("jazz").typeOfSearch(type).searchStore(true) adds three
     * extras that injectExtras_ restores in the new activity.
     */
    public static SearchResultsSeeAllActivity_ .IntentBuilder_ intent(Context context) {
        return new SearchResultsSeeAllActivity_ .IntentBuilder_(context);
    }

    /**
     * Fragment variant, so startForResult delivers the result to that fragment rather than to its
     * host activity.
     */
    public static SearchResultsSeeAllActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new SearchResultsSeeAllActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Returns null when no bean is stored for the class; the unchecked cast matches because
     * putBean ties the value type to the key class.
     */
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds every view field by id, and any field can end up null when the current layout lacks
     * that id. Click handlers go only on views that were found, each delegating to a base class
     * handler. afterViewsInjection runs last, so it sees every field bound and every listener set.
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
        // relatedContainer and fullPlayerSimilarAlbumsSection are assigned without a cast, so they
        // take the declared type of the inherited field.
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
        loading = ((ProgressBar) hasViews.internalFindViewById(R.id.loading));
        // These null checks let a layout without the player or credit views still bind without a
        // NullPointerException.
        if (buyExtraCredit!= null) {
            buyExtraCredit.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchResultsSeeAllActivity_.this.onBuyExtraCredit();
                }

            });
        }
        if (next!= null) {
            next.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchResultsSeeAllActivity_.this.onNext();
                }

            });
        }
        if (previous!= null) {
            previous.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchResultsSeeAllActivity_.this.onPrevious();
                }

            });
        }
        if (playPause!= null) {
            playPause.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchResultsSeeAllActivity_.this.onPlayPause();
                }

            });
        }
        if (trackName!= null) {
            trackName.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchResultsSeeAllActivity_.this.onTrackNameClick();
                }

            });
        }
        if (artistNamePlayer!= null) {
            artistNamePlayer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchResultsSeeAllActivity_.this.onArtistNameClick();
                }

            });
        }
        if (arrow!= null) {
            arrow.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchResultsSeeAllActivity_.this.onArrowClick();
                }

            });
        }
        if (volume!= null) {
            volume.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchResultsSeeAllActivity_.this.onVolumeClick();
                }

            });
        }
        if (queueIcon!= null) {
            queueIcon.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchResultsSeeAllActivity_.this.onQueueClick();
                }

            });
        }
        if (shuffle!= null) {
            shuffle.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchResultsSeeAllActivity_.this.onShuffleClick();
                }

            });
        }
        if (repeat!= null) {
            repeat.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchResultsSeeAllActivity_.this.onRepeatClick();
                }

            });
        }
        if (relatedContainer!= null) {
            relatedContainer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    SearchResultsSeeAllActivity_.this.onRelatedContentClick();
                }

            });
        }
        // Runs only after all lookups and listeners are done, so the base class may use any bound
        // view here.
        afterViewsInjection();
    }

    /**
     * Copies only keys that are present, so a missing key leaves its field at the current value
     * instead of resetting it. A null extras bundle leaves all three fields untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TEXT_TO_SEARCH_FOR_EXTRA)) {
                textToSearchFor = extras_.getString(TEXT_TO_SEARCH_FOR_EXTRA);
            }
            if (extras_.containsKey(TYPE_OF_SEARCH_EXTRA)) {
                // A null stored under this key still passes containsKey, so typeOfSearch becomes
                // null.
                typeOfSearch = ((SearchResultsSeeAllActivity.TypeOfSearch) extras_.getSerializable(TYPE_OF_SEARCH_EXTRA));
            }
            if (extras_.containsKey(SEARCH_STORE_EXTRA)) {
                // getBoolean returns false if the value stored under the key is not a boolean.
                searchStore = extras_.getBoolean(SEARCH_STORE_EXTRA);
            }
        }
    }

    /**
     * Replacing the intent rereads its extras into the fields, so a later setIntent updates the
     * search parameters. Keys missing from the new intent keep their old values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Runs the base method inline when already on the main thread. Otherwise it posts the call
     * with no delay through UiThreadExecutor, so the view work happens on the main thread. The
     * parameter is final so the Runnable can capture it.
     */
    @Override
    public void showProgress(final String message) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.showProgress(message);
                }

            }, 0);
        }
    }

    /**
     * Same main-thread routing as showProgress. From a background thread the dismissal happens
     * later, so code after this call cannot assume the progress UI is already gone.
     */
    @Override
    public void dismissProgress() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.dismissProgress();
                }

            }, 0);
        }
    }

    /**
     * Same routing; a message sent from a background thread appears only once the posted task
     * runs.
     */
    @Override
    public void showMessage(final String message) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.showMessage(message);
                }

            }, 0);
        }
    }

    /**
     * Same routing as showMessage.
     */
    @Override
    public void showIndefiniteMessage(final String message) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.showIndefiniteMessage(message);
                }

            }, 0);
        }
    }

    /**
     * Permission events reach the base handler on the main thread by the same routing.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.onRequestPermissionEvent(event);
                }

            }, 0);
        }
    }

    /**
     * Upload quota events are handled on the main thread, and the base handler receives the same
     * event object.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.onUploadQuotaEvent(event);
                }

            }, 0);
        }
    }

    /**
     * Takes no arguments, so the posted Runnable captures nothing but the activity.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.onUpdateAppEvent();
                }

            }, 0);
        }
    }

    /**
     * This overload takes the event and runs inline on the main thread; the no-argument
     * onOfflineModeEvent below always posts instead.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.onOfflineModeEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.onOfflineModeEvent(event);
                }

            }, 0);
        }
    }

    /**
     * The posted task captures the snackbar, so it is hidden on the main thread even when the
     * request comes from another thread.
     */
    @Override
    public void hideSnackbar(final Snackbar snackbar) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.hideSnackbar(snackbar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.hideSnackbar(snackbar);
                }

            }, 0);
        }
    }

    /**
     * Subscription and balance are captured together, so a posted update uses the pair exactly as
     * it was passed at call time.
     */
    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.updateUi(subscription, balance);
                }

            }, 0);
        }
    }

    /**
     * Unlike the methods above, this always posts, even from the main thread. The base handler
     * therefore runs after the current main-thread message finishes, not inside this call.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.onSubscriptionUpdatedEvent();
            }

        }, 0);
    }

    /**
     * Always posted, as in onSubscriptionUpdatedEvent.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.onAlbumPurchasedEvent();
            }

        }, 0);
    }

    /**
     * Always posted, so the caller's next statement never sees the base handler's UI changes.
     */
    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.onTrackPurchasedEvent();
            }

        }, 0);
    }

    /**
     * Always posted to the main thread, even when called there.
     */
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.onUserLoggedInEvent();
            }

        }, 0);
    }

    /**
     * Always posted to the main thread, even when called there.
     */
    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.onTermsAndConditionsEvent();
            }

        }, 0);
    }

    /**
     * Always posted; the captured event is handed unchanged to the base handler.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.onUploadStatusUpdateEvent(event);
            }

        }, 0);
    }

    /**
     * Always posted, with the event captured.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.onWishListChangedEvent(event);
            }

        }, 0);
    }

    /**
     * Runs inline or is posted depending on the calling thread. size is the value at call time,
     * even if the queue changes before a posted task runs.
     */
    @Override
    public void onQueueChanged(final int size) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.onQueueChanged(size);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.onQueueChanged(size);
                }

            }, 0);
        }
    }

    /**
     * Same routing as onQueueChanged. For example, a call from another thread with newIndex 3
     * posts a task that later passes 3 to the base method.
     */
    @Override
    public void onQueueIndexChanged(final int newIndex) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.onQueueIndexChanged(newIndex);
                }

            }, 0);
        }
    }

    /**
     * Always posted, so the icon changes after the current main-thread work.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.setShuffleIcon();
            }

        }, 0);
    }

    /**
     * Always posted, like setShuffleIcon.
     */
    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.setRepeatIcon();
            }

        }, 0);
    }

    /**
     * The thread is checked at both levels. On the main thread the inner check also holds, so the
     * base method runs inline. From another thread the call is posted; inside the task the check
     * holds on the main thread, so the base method runs there without a second post.
     */
    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                super.updatePlaybackState(state);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        SearchResultsSeeAllActivity_ .super.updatePlaybackState(state);
                    }

                }, 0);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        SearchResultsSeeAllActivity_ .super.updatePlaybackState(state);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                SearchResultsSeeAllActivity_ .super.updatePlaybackState(state);
                            }

                        }, 0);
                    }
                }

            }, 0);
        }
    }

    /**
     * Track, progress and duration reach the base method unchanged, either inline on the main
     * thread or from a posted task.
     */
    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.updateTrackProgress(track, progress, duration);
                }

            }, 0);
        }
    }

    /**
     * Routes the track and its user track to the base method on the main thread.
     */
    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.updateTrackMetadata(track, userTrack);
                }

            }, 0);
        }
    }

    /**
     * Package-private override, so only callers in this package reach it; it is routed to the main
     * thread like the public methods.
     */
    @Override
    void updatePlayerMetadata() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.updatePlayerMetadata();
                }

            }, 0);
        }
    }

    /**
     * Same routing, so a call from a background task, such as the one loadSimilarAlbumsForRelease
     * runs, still executes the base method on the main thread.
     */
    @Override
    void updateSimilarAlbumsUi() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    SearchResultsSeeAllActivity_ .super.updateSimilarAlbumsUi();
                }

            }, 0);
        }
    }

    /**
     * Always posted, with the event captured.
     */
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.onEnableChromecastButtonEvent(event);
            }

        }, 0);
    }

    /**
     * Always posted, so player panel visibility events reach the base handler on the main thread.
     */
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.onPlayerPanelVisibilityEvent(event);
            }

        }, 0);
    }

    /**
     * Argument-free overload that always posts, unlike the event-taking overload, which runs
     * inline on the main thread.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.onOfflineModeEvent();
            }

        }, 0);
    }

    /**
     * Always posted, so a call from a background task such as the one loadStoreData starts hands
     * the page number and the four result lists to the base method on the main thread. The lists
     * are captured by reference, not copied.
     */
    @Override
    void updateStoreUi(final int pageNumber, final List<Release> releases, final List<Artist> artists, final List<Track> tracks, final List<Label> labels) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.updateStoreUi(pageNumber, releases, artists, tracks, labels);
            }

        }, 0);
    }

    /**
     * Same pattern as updateStoreUi, for the user's library results, with three lists instead of
     * four.
     */
    @Override
    void updateMyMusicUi(final int pageNumber, final List<UserRelease> userReleases, final List<UserArtist> userArtists, final List<UserTrack> userTracks) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.updateMyMusicUi(pageNumber, userReleases, userArtists, userTracks);
            }

        }, 0);
    }

    /**
     * Always posted; the visibility value passes unchanged to the base method.
     */
    @Override
    public void changeLoadingIndicatorVisibility(final int visibility) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SearchResultsSeeAllActivity_ .super.changeLoadingIndicatorVisibility(visibility);
            }

        }, 0);
    }

    /**
     * Runs the base method on a BackgroundExecutor thread and returns at once. Any Throwable is
     * handed to the default uncaught exception handler instead of being lost inside the executor.
     */
    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchResultsSeeAllActivity_ .super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Background task with id "load_similar_albums", which BackgroundExecutor can use to cancel
     * pending tasks by id. Failures go to the default uncaught exception handler.
     */
    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchResultsSeeAllActivity_ .super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same background pattern with its own task id. pageNumber is captured at call time, so each
     * call carries its own page.
     */
    @Override
    void loadStoreData(final int pageNumber) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_store_data", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchResultsSeeAllActivity_ .super.loadStoreData(pageNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Background loader for the user's library. It is public, unlike loadStoreData, and is
     * otherwise wrapped the same way.
     */
    @Override
    public void loadMyMusicData(final int pageNumber) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_my_music_data", 0, "") {


            @Override
            public void execute() {
                try {
                    SearchResultsSeeAllActivity_ .super.loadMyMusicData(pageNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builds the launch intent for this activity; extras set here use the same keys that
     * injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchResultsSeeAllActivity_ .IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when present, startForResult goes through the
         * fragment.
         */
        private Fragment fragmentSupport_;

        /**
         * Context-based builder; startForResult can request a result only when the context is an
         * Activity.
         */
        public IntentBuilder_(Context context) {
            super(context, SearchResultsSeeAllActivity_.class);
        }

        /**
         * The fragment's activity is read at construction and used as the context, so a detached
         * fragment gives a null context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SearchResultsSeeAllActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in order. A fragment is used first, so its onActivityResult receives
         * requestCode. Next, an Activity context launches through ActivityCompat with any options
         * set earlier. Otherwise a plain startActivity runs, and requestCode is not used.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
            // The returned starter wraps the context for follow-up calls after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining, using the base class's typed extra method.
         */
        public SearchResultsSeeAllActivity_ .IntentBuilder_ textToSearchFor(String textToSearchFor) {
            return super.extra(TEXT_TO_SEARCH_FOR_EXTRA, textToSearchFor);
        }

        /**
         * The enum is stored as a Serializable extra, which matches the cast in injectExtras_.
         */
        public SearchResultsSeeAllActivity_ .IntentBuilder_ typeOfSearch(TypeOfSearch typeOfSearch) {
            return super.extra(TYPE_OF_SEARCH_EXTRA, typeOfSearch);
        }

        /**
         * Stored as a boolean extra and read back with getBoolean.
         */
        public SearchResultsSeeAllActivity_ .IntentBuilder_ searchStore(boolean searchStore) {
            return super.extra(SEARCH_STORE_EXTRA, searchStore);
        }

    }

}
