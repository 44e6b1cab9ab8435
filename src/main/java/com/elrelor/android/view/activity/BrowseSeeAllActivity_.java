/*
 * Subclasses BrowseSeeAllActivity to fill its fields and route its calls. onCreate loads display
 * strings, fetches shared instances of the controllers, helpers and adapters, and reads the browse
 * type, sort field and catalog filter from the launching intent, all before the parent's onCreate
 * runs. Setting the content view then fires onViewChanged, which binds the view fields, attaches
 * click listeners and calls afterViewsInjection last. Overridden UI methods run either directly on
 * the main thread or by posting to it, and the three loaders hand work to BackgroundExecutor.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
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
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.CatalogFilter;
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
 * Holds per-instance beans for BeanHolder, serves view lookups through its own findViewById as
 * HasViews, and as OnViewChangedListener is told each time a content view is set, at which point
 * it binds every view field.
 */
public final class BrowseSeeAllActivity_
    extends BrowseSeeAllActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; the builder methods in IntentBuilder_ write the same
     * strings as literals, so renaming a key here means changing the matching builder method too.
     */
    public final static String TYPE_OF_BROWSE_EXTRA = "typeOfBrowse";
    public final static String SORT_FIELD_EXTRA = "sortField";
    public final static String CATALOG_FILTER_EXTRA = "catalogFilter";
    /**
     * Notifier owned by this instance; every setContentView overload fires it, and init_ registers
     * this activity as its listener, so each layout change re-runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store for BeanHolder keyed by class, holding at most one bean per class; a second
     * putBean for the same class replaces the earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so the static registration call in init_
        // attaches to it; the notifier that was current before is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so strings, shared instances and extras are already in place
        // when the parent's onCreate runs; view fields are still unbound at this point because no
        // layout has been set yet.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so registrations made later by other components do not
        // attach to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The override below calls the parent first and then fires onViewChangedNotifier_
        // directly, so the views get bound even though the notifier was restored on the line
        // above.
        setContentView(R.layout.activity_browse_see_all);
    }

    /**
     * View lookup used by onViewChanged through HasViews; for an id absent from the current layout
     * it returns null, which the binding code later tolerates.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Assigns resource strings and shared instances, then extras, in that order. The static
     * registration at the top relies on onCreate having made onViewChangedNotifier_ current first;
     * calling init_ from anywhere else would register with whatever notifier happens to be
     * current.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Resources resources_ = this.getResources();
        // Strings are read once at creation from the current configuration's resources; a
        // configuration change only picks up new values when the activity is recreated and this
        // method runs again.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(R.string.upload_finished);
        noFilesFound = resources_.getString(R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        albumsStr = resources_.getString(R.string.albums);
        tracksStr = resources_.getString(R.string.tracks);
        artistsStr = resources_.getString(R.string.artists);
        // eMusic_ is fetched with no context argument, while every other shared instance here is
        // obtained through getInstance_ with this activity as its context.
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
        // fullPlayerSimilarAlbumCardAdapter and albumCardAdapter are each filled by their own
        // getInstance_ call with the same arguments, so code that swaps one must not assume the
        // other changes with it.
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        algoliaController = AlgoliaController_.getInstance_(this);
        albumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        artistAdapter = ArtistAdapter_.getInstance_(this, null);
        trackAdapter = TrackAdapter_.getInstance_(this, null);
        // Extras are read last, after resources and shared instances; a field whose key is missing
        // keeps whatever value it already had.
        injectExtras_();
    }

    /**
     * Calls the parent first so the new view hierarchy exists, then notifies, so onViewChanged
     * re-binds every field against it; setting a layout a second time binds all fields and
     * listeners again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same pattern for a view given with layout params: the parent installs the view, then the
     * notifier re-binds the fields.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same pattern for a bare view; all three overloads end in one notifyViewChanged call.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Starts a builder that launches this activity from any Context; the extras are chained on the
     * returned builder before it is started.
     */
    public static BrowseSeeAllActivity_.IntentBuilder_ intent(Context context) {
        return new BrowseSeeAllActivity_.IntentBuilder_(context);
    }

    /**
     * Builder variant for a support Fragment, so that startForResult delivers the result back to
     * that fragment.
     */
    public static BrowseSeeAllActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BrowseSeeAllActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class has been put; the unchecked cast holds because
        // putBean's signature pairs each key class with a value of that same type.
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Binds each view field by id and then attaches click listeners. A missing id leaves its field
     * null instead of throwing, and each listener is attached only when its view exists.
     * afterViewsInjection runs last, so by then every field and listener present in the layout is
     * in place.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Casts follow the declared field types; an id whose view in the layout has a different
        // class throws ClassCastException here.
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
        // relatedContainer and fullPlayerSimilarAlbumsSection take no cast, so the generic lookup
        // adapts to each field's declared type.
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
        {
            // Looks the view up again rather than reading buyExtraCredit, and the null check skips
            // the listener when the layout has no such id; a tap calls onBuyExtraCredit.
            View view = hasViews.internalFindViewById(R.id.buy_extra_credit);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onBuyExtraCredit();
                    }

                }
                );
            }
        }
        {
            // Player control: a tap on the next button calls onNext.
            View view = hasViews.internalFindViewById(R.id.next);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onNext();
                    }

                }
                );
            }
        }
        {
            // A tap on the previous button calls onPrevious.
            View view = hasViews.internalFindViewById(R.id.previous);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onPrevious();
                    }

                }
                );
            }
        }
        {
            // The one play/pause button toggles through onPlayPause; the parent method decides
            // which action applies.
            View view = hasViews.internalFindViewById(R.id.play_pause);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onPlayPause();
                    }

                }
                );
            }
        }
        {
            // Text views take clicks too: tapping the track title calls onTrackNameClick.
            View view = hasViews.internalFindViewById(R.id.track_name);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onTrackNameClick();
                    }

                }
                );
            }
        }
        {
            // Tapping the artist name in the player calls onArtistNameClick.
            View view = hasViews.internalFindViewById(R.id.artist_name_player);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onArtistNameClick();
                    }

                }
                );
            }
        }
        {
            // The arrow button calls onArrowClick.
            View view = hasViews.internalFindViewById(R.id.arrow);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onArrowClick();
                    }

                }
                );
            }
        }
        {
            // The volume button calls onVolumeClick; the seek bar bound above gets no listener
            // here.
            View view = hasViews.internalFindViewById(R.id.volume);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onVolumeClick();
                    }

                }
                );
            }
        }
        {
            // The queue icon calls onQueueClick.
            View view = hasViews.internalFindViewById(R.id.queue_icon);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onQueueClick();
                    }

                }
                );
            }
        }
        {
            // The shuffle button calls onShuffleClick; setShuffleIcon further down is what
            // refreshes its icon.
            View view = hasViews.internalFindViewById(R.id.shuffle);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onShuffleClick();
                    }

                }
                );
            }
        }
        {
            // Uses id repeatAll, the same id bound to the repeat field above; a tap calls
            // onRepeatClick.
            View view = hasViews.internalFindViewById(R.id.repeatAll);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onRepeatClick();
                    }

                }
                );
            }
        }
        {
            // related_container is the same view stored in relatedContainer; a tap calls
            // onRelatedContentClick.
            View view = hasViews.internalFindViewById(R.id.related_container);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        onRelatedContentClick();
                    }

                }
                );
            }
        }
        // Runs only after all bindings and listeners, so the parent's setup code can use any view
        // field; it runs again whenever a content view is set again.
        afterViewsInjection();
    }

    /**
     * Without an extras bundle nothing changes. Each key is checked with containsKey first, so a
     * missing key keeps the current value, while a key stored with a null value sets the field to
     * null. A value of another type under one of these keys throws ClassCastException at its cast.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TYPE_OF_BROWSE_EXTRA)) {
                typeOfBrowse = ((BrowseSeeAllActivity.TypeOfBrowse) extras_.getSerializable(TYPE_OF_BROWSE_EXTRA));
            }
            if (extras_.containsKey(SORT_FIELD_EXTRA)) {
                sortField = ((SortField) extras_.getSerializable(SORT_FIELD_EXTRA));
            }
            if (extras_.containsKey(CATALOG_FILTER_EXTRA)) {
                catalogFilter = ((CatalogFilter) extras_.getSerializable(CATALOG_FILTER_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showProgress(final String message) {
        // On the main looper's thread the parent runs at once and finishes before this returns;
        // from any other thread the call is posted with zero delay and runs later on the main
        // thread, so the caller does not wait for it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.showProgress(message);
                }

            }
            , 0L);
        }
    }

    @Override
    public void dismissProgress() {
        // Same routing as showProgress, so a background task can show and later dismiss the dialog
        // from its own thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.dismissProgress();
                }

            }
            , 0L);
        }
    }

    @Override
    public void showMessage(final String message) {
        // Messages from background threads are posted to the main thread; calls already on it run
        // synchronously.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.showMessage(message);
                }

            }
            , 0L);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        // Same routing as showMessage, for a message shown without a timeout.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.showIndefiniteMessage(message);
                }

            }
            , 0L);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        // Event handler routed the same way; the event is captured final so the posted task passes
        // on the same object it received.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.onRequestPermissionEvent(event);
                }

            }
            , 0L);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        // Upload quota events may be delivered on any thread and reach the parent on the main
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.onUploadQuotaEvent(event);
                }

            }
            , 0L);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        // Takes no arguments, so the posted task captures nothing; the thread check works as in
        // the methods above.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.onUpdateAppEvent();
                }

            }
            , 0L);
        }
    }

    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        // Overload taking an event; unlike the no-argument onOfflineModeEvent near the end, it
        // runs directly when already on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onOfflineModeEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.onOfflineModeEvent(event);
                }

            }
            , 0L);
        }
    }

    @Override
    public void hideSnackbar(final Snackbar bar) {
        // The snackbar reference is captured so the posted task hides the same bar the caller
        // passed.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.hideSnackbar(bar);
                }

            }
            , 0L);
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
                    BrowseSeeAllActivity_.super.updateUi(subscription, balance);
                }

            }
            , 0L);
        }
    }

    @Override
    public void onSubscriptionUpdatedEvent() {
        // Unlike the methods above, this one posts even when called on the main thread, so the
        // parent's handler always runs on a later pass of the main loop and never before this call
        // returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BrowseSeeAllActivity_.super.onSubscriptionUpdatedEvent();
            }

        }
        , 0L);
    }

    @Override
    public void onAlbumPurchasedEvent() {
        // Always posted like onSubscriptionUpdatedEvent, whatever the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BrowseSeeAllActivity_.super.onAlbumPurchasedEvent();
            }

        }
        , 0L);
    }

    @Override
    public void onTrackPurchasedEvent() {
        // Always posted, so any state the caller changes right after this returns is already set
        // when the parent runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BrowseSeeAllActivity_.super.onTrackPurchasedEvent();
            }

        }
        , 0L);
    }

    @Override
    public void onUserLoggedInEvent() {
        // Always posted to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BrowseSeeAllActivity_.super.onUserLoggedInEvent();
            }

        }
        , 0L);
    }

    @Override
    public void onTermsAndConditionsEvent() {
        // Always posted to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BrowseSeeAllActivity_.super.onTermsAndConditionsEvent();
            }

        }
        , 0L);
    }

    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        // Always posted; the captured event is passed to the parent unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BrowseSeeAllActivity_.super.onUploadStatusUpdateEvent(event);
            }

        }
        , 0L);
    }

    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        // Always posted; the captured event is passed to the parent unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BrowseSeeAllActivity_.super.onWishListChangedEvent(event);
            }

        }
        , 0L);
    }

    @Override
    public void onQueueChanged(final int newSize) {
        // newSize is copied into the task, so the parent sees the size at call time even if the
        // queue changes before the task runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.onQueueChanged(newSize);
                }

            }
            , 0L);
        }
    }

    @Override
    public void onQueueIndexChanged(final int newIndex) {
        // Like onQueueChanged, the index at call time is what the parent sees.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.onQueueIndexChanged(newIndex);
                }

            }
            , 0L);
        }
    }

    @Override
    public void setShuffleIcon() {
        // Always posted, with no thread check; the parent reads the shuffle state only when the
        // task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BrowseSeeAllActivity_.super.setShuffleIcon();
            }

        }
        , 0L);
    }

    @Override
    public void setRepeatIcon() {
        // Always posted like setShuffleIcon.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BrowseSeeAllActivity_.super.setRepeatIcon();
            }

        }
        , 0L);
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        // The thread check happens at two levels. On the main thread both checks pass and the
        // parent runs at once. From another thread a task is posted, and inside it the check
        // passes because posted tasks run on the main thread, so the parent runs in that first
        // task.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.updatePlaybackState(state);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        BrowseSeeAllActivity_.super.updatePlaybackState(state);
                    }

                }
                , 0L);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        BrowseSeeAllActivity_.super.updatePlaybackState(state);
                    } else {
                        // Reached only when the posted task runs off the main thread; it then
                        // posts one more time.
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                BrowseSeeAllActivity_.super.updatePlaybackState(state);
                            }

                        }
                        , 0L);
                    }
                }

            }
            , 0L);
        }
    }

    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        // track, progress and duration are passed to the parent unchanged; from a player thread
        // they arrive in a later main-thread task, so the values shown can trail the live position
        // slightly.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.updateTrackProgress(track, progress, duration);
                }

            }
            , 0L);
        }
    }

    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        // Both metadata objects are captured and handed to the parent together on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.updateTrackMetadata(track, userTrack);
                }

            }
            , 0L);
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
                    BrowseSeeAllActivity_.super.updatePlayerMetadata();
                }

            }
            , 0L);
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
                    BrowseSeeAllActivity_.super.updateSimilarAlbumsUi();
                }

            }
            , 0L);
        }
    }

    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        // Always posted, whatever the calling thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BrowseSeeAllActivity_.super.onEnableChromecastButtonEvent(event);
            }

        }
        , 0L);
    }

    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        // Always posted, so a panel change requested on the main thread takes effect on a later
        // pass of the loop.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BrowseSeeAllActivity_.super.onPlayerPanelVisibilityEvent(event);
            }

        }
        , 0L);
    }

    @Override
    public void onOfflineModeEvent() {
        // No-argument overload that always posts, unlike the event-taking overload above.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BrowseSeeAllActivity_.super.onOfflineModeEvent();
            }

        }
        , 0L);
    }

    @Override
    void updateUi(final int pageNumber, final List<Release> releaseList, final List<Artist> artistList, final List<Track> trackList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(pageNumber, releaseList, artistList, trackList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.updateUi(pageNumber, releaseList, artistList, trackList);
                }

            }
            , 0L);
        }
    }

    @Override
    public void changeLoadingIndicatorVisibility(final int visibility) {
        // visibility is passed to the parent unchanged; calls from background threads are posted
        // to the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.changeLoadingIndicatorVisibility(visibility);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    BrowseSeeAllActivity_.super.changeLoadingIndicatorVisibility(visibility);
                }

            }
            , 0L);
        }
    }

    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        // Returns at once; the parent's loadSubscription runs on a BackgroundExecutor thread with
        // zero delay, so the caller must not expect the subscription loaded when this returns.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    BrowseSeeAllActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    // Any Throwable from the parent, errors included, is passed to the default
                    // uncaught exception handler, so the failure is reported rather than ending
                    // silently inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // The task id load_similar_albums lets BackgroundExecutor.cancelAll with that id cancel
        // pending runs of this load.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0L, "") {


            @Override
            public void execute() {
                try {
                    BrowseSeeAllActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    // Same failure reporting as loadSubscription.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadData(final int pageNumber) {
        // Runs the parent's page load off the main thread under id browse_load_data; pageNumber is
        // passed through unchanged.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("browse_load_data", 0L, "") {


            @Override
            public void execute() {
                try {
                    BrowseSeeAllActivity_.super.loadData(pageNumber);
                } catch (Throwable e) {
                    // Same failure reporting as the other loaders.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent builder for launch intents; each extra method returns this builder, so calls chain
     * before starting the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<BrowseSeeAllActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when present, startForResult routes through the
         * fragment so the result comes back to it.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BrowseSeeAllActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes the host activity from the fragment at construction, so a fragment not yet
            // attached gives a null context.
            super(fragment.getActivity(), BrowseSeeAllActivity_.class);
            fragmentSupport_ = fragment;
        }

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
            // The returned starter wraps the builder's context, so a transition can be chained
            // after the launch.
            return new PostActivityStarter(context);
        }

        public BrowseSeeAllActivity_.IntentBuilder_ typeOfBrowse(BrowseSeeAllActivity.TypeOfBrowse typeOfBrowse) {
            // Writes the literal key typeOfBrowse, matching TYPE_OF_BROWSE_EXTRA, which
            // injectExtras_ reads back with getSerializable.
            return super.extra("typeOfBrowse", typeOfBrowse);
        }

        public BrowseSeeAllActivity_.IntentBuilder_ sortField(SortField sortField) {
            // Key sortField matches SORT_FIELD_EXTRA, which injectExtras_ reads back as a
            // SortField.
            return super.extra("sortField", sortField);
        }

        public BrowseSeeAllActivity_.IntentBuilder_ catalogFilter(CatalogFilter catalogFilter) {
            // Key catalogFilter matches CATALOG_FILTER_EXTRA; the filter goes into the intent as a
            // Serializable extra.
            return super.extra("catalogFilter", catalogFilter);
        }

    }

}
