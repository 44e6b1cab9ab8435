/*
 * Builds the playlists library screen on top of MyLibraryPlaylistsActivity by loading strings and
 * shared helper instances, binding views and click handlers, and choosing the thread each
 * overridden call runs on. onCreate installs this activity's own OnViewChangedNotifier, and init_
 * registers the activity with it and fills the inherited fields. super.onCreate then runs with
 * that notifier still in place, after which the previous notifier is restored and the layout is
 * set. Every setContentView override fires notifyViewChanged, which reaches onViewChanged; that
 * method looks up views, attaches listeners and finally calls afterViewsInjection. UI-facing
 * overrides either call super directly when already on the main thread or post to it through
 * UiThreadExecutor, while the three load methods run super on BackgroundExecutor; IntentBuilder_
 * starts the screen from a Context or a support Fragment.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.UserPlaylistController_;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.DownloadStatusEvent;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.eventbus.event.PlaylistChangedEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.QueueDAO_;
import com.elrelor.android.persistence.model.Playlist;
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
import com.elrelor.android.view.adapter.PlaylistAdapter_;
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
 * Subclass used in place of MyLibraryPlaylistsActivity, and IntentBuilder_ targets this class. Its
 * job is setup and thread routing only: each override ends by delegating to the matching super
 * method, either directly, through UiThreadExecutor, or through BackgroundExecutor.
 */
public final class MyLibraryPlaylistsActivity_
    extends MyLibraryPlaylistsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity alone. onCreate installs it as the current notifier just long enough
     * for init_ to register this activity. Every setContentView override then calls
     * notifyViewChanged on it, and that is what drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class. There is one value per class, and a
     * later putBean for the same class replaces the earlier value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    /**
     * The order of steps matters here. First the private notifier is installed, then init_
     * registers the activity with it and fills fields, then super.onCreate runs. After that the
     * earlier notifier comes back, and only then is the layout set, which triggers view binding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the string and helper fields are already set by the
        // time the parent class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier. Without this step, later registerOnViewChangedListener
        // calls made anywhere in the process would attach to this activity's notifier rather than
        // their own.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_my_library_playlists);
    }

    /**
     * Fills the inherited fields that do not depend on views. There are the eleven strings from
     * resources and the helper, controller, DAO and adapter instances, most obtained through
     * getInstance_ with this activity as the context. The savedInstanceState parameter is not read
     * here.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registration goes to whatever notifier is current. Because onCreate has just installed
        // onViewChangedNotifier_, this activity becomes that notifier's listener and receives
        // onViewChanged when the layout is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The strings are read once, at creation time, in the locale of the resources in effect at
        // that moment. A configuration change would only pick up new text if the activity is
        // recreated.
        this.uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        this.getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        this.uploadFinished = resources_.getString(R.string.upload_finished);
        this.noFilesFound = resources_.getString(R.string.no_files_found);
        this.extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        this.buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        this.lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        this.albumByArtist = resources_.getString(R.string.album_by_artist);
        this.reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        this.loadingPlaylists = resources_.getString(R.string.loading_playlists);
        this.playlistsStr = resources_.getString(R.string.playlists);
        // Unlike the other helpers, this instance is fetched with getInstance() and no context
        // argument.
        eMusic = eMusic_.getInstance();
        // From here on, every helper is obtained through getInstance_, and this activity is passed
        // in as the context.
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
        libraryDAO = LibraryDAO_.getInstance_(this);
        libraryUtils = LibraryUtils_.getInstance_(this);
        playlistAdapter = PlaylistAdapter_.getInstance_(this, null);
        userPlaylistController = UserPlaylistController_.getInstance_(this);
    }

    /**
     * Calls super first so the layout exists, then notifies listeners so onViewChanged can look
     * views up in it. If the notify step were dropped, every view field would stay null and no
     * click listener would be attached.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same contract as the layout-id overload: it inflates through super, then rebinds the view
     * fields and listeners.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same contract as the other two overloads. Each call to setContentView rebinds every view
     * field, so swapping the content view reattaches the listeners to the new views.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for launching this screen from a Context. The returned IntentBuilder_ holds the
     * intent until one of its start methods is called.
     */
    public static MyLibraryPlaylistsActivity_.IntentBuilder_ intent(Context context) {
        return new MyLibraryPlaylistsActivity_.IntentBuilder_(context);
    }

    /**
     * Entry point for launching from a support Fragment. The builder remembers the fragment so
     * that startForResult sends the result back to the fragment and not to its host activity.
     */
    public static MyLibraryPlaylistsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MyLibraryPlaylistsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Returns null when no value has been stored for the key. The cast is unchecked, so a
     * mismatched stored value surfaces as a ClassCastException where the caller uses the result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    /**
     * Stores or overwrites the single value held for this class key in beans_.
     */
    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Delegates to findViewById on the current content view. It returns null for any id that the
     * inflated layout does not contain.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Called through the notifier every time the content view is set. It assigns each inherited
     * view field from the current layout, and any id missing from the layout leaves its field
     * null. Click listeners are attached only to views that were found, and afterViewsInjection
     * runs last, once all fields and listeners are in place.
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
        // No cast is written here: the return type is inferred from the field being assigned, so
        // any View subclass at this id is accepted.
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
        // The list field is the RecyclerView inflated under the playlists id. refreshLayout at the
        // next line wraps it for pull to refresh.
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.playlists));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.pull_to_refresh));
        createNewPlaylist = ((TextView) hasViews.internalFindViewById(R.id.create_new_playlist));
        noContent = ((RelativeLayout) hasViews.internalFindViewById(R.id.no_content));
        noContentDownloadedOnly = ((RelativeLayout) hasViews.internalFindViewById(R.id.no_content_downloaded_only));
        noConnection = ((LinearLayout) hasViews.internalFindViewById(R.id.no_connection));
        goOffline = ((AppCompatButton) hasViews.internalFindViewById(R.id.go_offline));
        // This view is never stored in a field. It is only used to attach the
        // onCreateNewEmptyPlaylistClick handler below, and it can be null if the layout lacks the
        // id.
        View view_create_new_empty_playlist = hasViews.internalFindViewById(R.id.create_new_empty_playlist);
        // Each listener is added only if its view was found, so a layout without one of these ids
        // skips that handler and does not fail. Every handler calls the matching method on this
        // activity with no arguments.
        if (buyExtraCredit != null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onBuyExtraCredit();
                }

            }
            );
        }
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onNext();
                }

            }
            );
        }
        if (previous != null) {
            previous.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onPrevious();
                }

            }
            );
        }
        if (playPause != null) {
            playPause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onPlayPause();
                }

            }
            );
        }
        if (trackName!= null) {
            trackName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onTrackNameClick();
                }

            }
            );
        }
        if (artistNamePlayer!= null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onArtistNameClick();
                }

            }
            );
        }
        if (arrow!= null) {
            arrow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onArrowClick();
                }

            }
            );
        }
        if (volume!= null) {
            volume.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onVolumeClick();
                }

            }
            );
        }
        if (queueIcon!= null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onQueueClick();
                }

            }
            );
        }
        if (shuffle!= null) {
            shuffle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onShuffleClick();
                }

            }
            );
        }
        if (repeat!= null) {
            repeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onRepeatClick();
                }

            }
            );
        }
        if (relatedContainer!= null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onRelatedContentClick();
                }

            }
            );
        }
        if (goOffline!= null) {
            goOffline.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onGoOffline();
                }

            }
            );
        }
        if (createNewPlaylist!= null) {
            createNewPlaylist.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onCreateNewPlaylistClick();
                }

            }
            );
        }
        if (view_create_new_empty_playlist!= null) {
            view_create_new_empty_playlist.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryPlaylistsActivity_.this.onCreateNewEmptyPlaylistClick();
                }

            }
            );
        }
        // Runs after all view fields and listeners have been set. That way, code in
        // afterViewsInjection can rely on everything this method found.
        afterViewsInjection();
    }

    /**
     * Keeps the UI work on the main thread. A call made on the main thread runs super at once,
     * before this method returns. A call from any other thread is posted with no delay and runs
     * later on the main thread, so the caller returns before the progress UI changes.
     */
    @Override
    public void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.showProgress(message);
            }

        }
        , 0L);
    }

    /**
     * Same thread rule as showProgress. When dismissProgress is called off the main thread, it can
     * return before the progress UI is actually dismissed.
     */
    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.dismissProgress();
            }

        }
        , 0L);
    }

    /**
     * Same thread rule: a call on the main thread shows the message at once, and any other thread
     * queues it for the main thread.
     */
    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.showMessage(message);
            }

        }
        , 0L);
    }

    /**
     * Same main-thread routing as showMessage, applied to the indefinite variant.
     */
    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.showIndefiniteMessage(message);
            }

        }
        , 0L);
    }

    /**
     * Permission requests are handed to super only on the main thread. The event object is
     * captured as a final parameter, so the posted task sees the same instance the caller passed.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onRequestPermissionEvent(event);
            }

        }
        , 0L);
    }

    /**
     * Same thread rule as the methods above. The captured event goes to super either directly or
     * from the posted task.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onUploadQuotaEvent(event);
            }

        }
        , 0L);
    }

    /**
     * Takes no arguments, but follows the same rule: it runs directly on the main thread and is
     * posted from any other thread.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onUpdateAppEvent();
            }

        }
        , 0L);
    }

    /**
     * The thread check appears twice, once outside and once inside. On the main thread the inner
     * check also passes, so super runs directly. Off it, one task is posted, and when that task
     * runs on the main thread its own check passes, so super is called there. In both paths super
     * ends up running once, on the main thread.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.onOfflineModeEvent(event);
                return ;
            }
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryPlaylistsActivity_.super.onOfflineModeEvent(event);
                }

            }
            , 0L);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    MyLibraryPlaylistsActivity_.super.onOfflineModeEvent(event);
                    return ;
                }
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MyLibraryPlaylistsActivity_.super.onOfflineModeEvent(event);
                    }

                }
                , 0L);
            }

        }
        , 0L);
    }

    /**
     * Hiding the given Snackbar is routed to the main thread with the same direct-or-post check.
     */
    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.hideSnackbar(bar);
            }

        }
        , 0L);
    }

    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.updateUi(subscription, balance);
            }

        }
        , 0L);
    }

    /**
     * Unlike the methods above, this one has no thread check. It always posts, even when called on
     * the main thread, so super runs only after the current main-thread work finishes.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onSubscriptionUpdatedEvent();
            }

        }
        , 0L);
    }

    /**
     * Always posted, like onSubscriptionUpdatedEvent, so super runs later even when the event
     * arrives on the main thread.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onAlbumPurchasedEvent();
            }

        }
        , 0L);
    }

    /**
     * Always posted to the main thread, following the same rule as onAlbumPurchasedEvent.
     */
    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onTrackPurchasedEvent();
            }

        }
        , 0L);
    }

    /**
     * Always posted, so handling of the login event is deferred until the caller's main-thread
     * work returns.
     */
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onUserLoggedInEvent();
            }

        }
        , 0L);
    }

    /**
     * Always posted to the main thread, with no check for the current thread.
     */
    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onTermsAndConditionsEvent();
            }

        }
        , 0L);
    }

    /**
     * Always posted. The captured event is handed to super when the task runs.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onUploadStatusUpdateEvent(event);
            }

        }
        , 0L);
    }

    /**
     * Always posted to the main thread. The wish list event is passed through unchanged.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onWishListChangedEvent(event);
            }

        }
        , 0L);
    }

    /**
     * Direct-or-post routing. The new queue size is copied into the final parameter, so the posted
     * task uses the value from the time of the call.
     */
    @Override
    public void onQueueChanged(final int newSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onQueueChanged(newSize);
            }

        }
        , 0L);
    }

    /**
     * Direct-or-post routing. As with onQueueChanged, the index that is delivered is the one
     * passed at call time, even if a later call has already run.
     */
    @Override
    public void onQueueIndexChanged(final int newIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onQueueIndexChanged(newIndex);
            }

        }
        , 0L);
    }

    /**
     * Always posted, so the shuffle icon is updated after the current main-thread work, even when
     * called from the main thread.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.setShuffleIcon();
            }

        }
        , 0L);
    }

    /**
     * Always posted, like setShuffleIcon.
     */
    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.setRepeatIcon();
            }

        }
        , 0L);
    }

    /**
     * Direct-or-post routing for playback state changes. Updates coming from different threads can
     * reach super in a different order from the one in which they were called.
     */
    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.updatePlaybackState(state);
            }

        }
        , 0L);
    }

    /**
     * Direct-or-post routing. The track and the position and duration values are captured at call
     * time and delivered unchanged to super.
     */
    @Override
    public void updateTrackProgress(final Track playingSong, final long currentPosition, final long duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(playingSong, currentPosition, duration);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.updateTrackProgress(playingSong, currentPosition, duration);
            }

        }
        , 0L);
    }

    /**
     * Direct-or-post routing for the playing track and its UserTrack, both captured at call time.
     */
    @Override
    public void updateTrackMetadata(final Track playingSong, final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(playingSong, userTrack);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.updateTrackMetadata(playingSong, userTrack);
            }

        }
        , 0L);
    }

    /**
     * Package-private, but it uses the same direct-or-post routing as the public UI methods.
     */
    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.updatePlayerMetadata();
            }

        }
        , 0L);
    }

    /**
     * Package-private, with direct-or-post routing. This keeps the similar-albums view updates on
     * the main thread even when they are triggered from background work.
     */
    @Override
    void updateSimilarAlbumsUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.updateSimilarAlbumsUi();
            }

        }
        , 0L);
    }

    /**
     * Always posted to the main thread, with no thread check.
     */
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onEnableChromecastButtonEvent(event);
            }

        }
        , 0L);
    }

    /**
     * Always posted to the main thread. The event is passed through unchanged.
     */
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onPlayerPanelVisibilityEvent(event);
            }

        }
        , 0L);
    }

    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onOfflineModeEvent();
            }

        }
        , 0L);
    }

    /**
     * Direct-or-post routing. The refreshPlaylist flag is delivered as it was at call time.
     */
    @Override
    void updatePullToRefresh(final boolean refreshPlaylist) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePullToRefresh(refreshPlaylist);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.updatePullToRefresh(refreshPlaylist);
            }

        }
        , 0L);
    }

    /**
     * Direct-or-post routing, so offline-state view changes happen on the main thread.
     */
    @Override
    void updateOfflineUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateOfflineUi();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.updateOfflineUi();
            }

        }
        , 0L);
    }

    /**
     * This playlist overload of updateUi is package-private and uses direct-or-post routing. That
     * lets background loading such as loadData hand over the count and list without touching views
     * off the main thread.
     */
    @Override
    void updateUi(final int playlistCount, final List<Playlist> playlists) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(playlistCount, playlists);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.updateUi(playlistCount, playlists);
            }

        }
        , 0L);
    }

    /**
     * Direct-or-post routing for download status events. The captured event reaches super either
     * directly or from the posted task.
     */
    @Override
    public void onDownloadStatusEvent(final DownloadStatusEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onDownloadStatusEvent(event);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onDownloadStatusEvent(event);
            }

        }
        , 0L);
    }

    /**
     * Direct-or-post routing for playlist change events.
     */
    @Override
    public void onPlaylistChangedEvent(final PlaylistChangedEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onPlaylistChangedEvent(event);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryPlaylistsActivity_.super.onPlaylistChangedEvent(event);
            }

        }
        , 0L);
    }

    /**
     * Runs super off the calling thread on BackgroundExecutor with no delay, so the caller never
     * waits for loading. Any Throwable thrown by super is handed to the thread's default uncaught
     * exception handler rather than being lost inside the executor.
     */
    @Override
    public void loadSubscription(final boolean isRefreshing) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyLibraryPlaylistsActivity_.super.loadSubscription(isRefreshing);
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // Runs on BackgroundExecutor under the task id load_similar_albums, which is the id
        // BackgroundExecutor.cancelAll takes to cancel such tasks. The zero delay means it starts
        // as soon as the executor picks it up.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyLibraryPlaylistsActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    @Override
    void loadData(final int page) {
        // Loads the requested page in the background under the task id playlist_load_playlists.
        // Failures from super go to the default uncaught exception handler, the same as the other
        // load methods.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("playlist_load_playlists", 0L, "") {


            @Override
            public void execute() {
                try {
                    MyLibraryPlaylistsActivity_.super.loadData(page);
                } catch (Throwable _e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), _e);
                }
            }

        }
        );
    }

    /**
     * Collects launch options and starts this activity. If a support Fragment was given, the
     * result is routed back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyLibraryPlaylistsActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. When it is not null, startForResult launches
         * through the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyLibraryPlaylistsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for building the intent.
            super(fragment.getActivity(), MyLibraryPlaylistsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses how to launch. A fragment launch delivers the result to the fragment. An
         * Activity context goes through ActivityCompat along with any options set on the builder.
         * Any other context falls back to startActivity, in which case the request code and
         * options are not used and no result comes back.
         */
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
            // The returned starter is built on the same context the intent was launched from.
            return new PostActivityStarter(context);
        }

    }

}
