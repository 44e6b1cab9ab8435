/*
 * Wires MyLibraryTracksActivity at runtime. Before the superclass onCreate runs, it loads string
 * resources and fetches helper, controller, DAO and adapter instances into inherited fields. After
 * setContentView, it looks up views by id, attaches click listeners and calls afterViewsInjection.
 * Many inherited UI methods are overridden so that, whatever thread calls them, the superclass
 * body ends up running on the main thread: inline when already there, or posted through
 * UiThreadExecutor. Four loading methods instead move the superclass body onto BackgroundExecutor
 * worker threads and pass any Throwable to the default uncaught-exception handler. The nested
 * IntentBuilder_ creates and launches intents aimed at this class, from either a Context or a
 * support Fragment.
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
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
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
import com.elrelor.android.util.LibraryUtils_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
import com.elrelor.android.view.adapter.UserTrackAdapter_;
import com.elrelor.android.view.widget.CustomNestedScrollView;
import com.elrelor.android.view.widget.CustomViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
 * Final subclass that adds the wiring on top of MyLibraryTracksActivity. BeanHolder backs the
 * per-activity bean map, HasViews exposes view lookup to the notifier, and OnViewChangedListener
 * receives the callback that binds views after the layout is inflated.
 */
public final class MyLibraryTracksActivity_
    extends MyLibraryTracksActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. It is installed as the static current notifier while init_
     * runs, and it is used directly by every setContentView overload to trigger onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-activity store for getBean and putBean, keyed by class. It holds one object per class
     * and starts empty, so lookups return null until something is put.
     */
    private final Map<Class<?> , Object > beans_ = new HashMap<Class<?> , Object >();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this activity's notifier the static current one and returns the
        // notifier that was current before. With it in place, the registerOnViewChangedListener
        // call inside init_ attaches this activity to onViewChangedNotifier_ instead of to some
        // other notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so every string and helper field is already assigned
        // by the time the superclass onCreate body executes and possibly uses them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is put back right after the superclass has created the activity,
        // so registrations made later elsewhere do not land on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call comes after the restore, and that order still works because the setContentView
        // overrides notify through the onViewChangedNotifier_ field rather than through the static
        // current notifier. All view fields stay null until this line returns.
        setContentView(R.layout.activity_my_library_tracks);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Plain findViewById on the activity window. onViewChanged does every lookup through this
        // method, so an id that is absent from the inflated layout comes back as null here.
        return findViewById(id);
    }

    /**
     * Assigns all non-view fields. It must finish before any code that reads them, which is why
     * onCreate calls it before the superclass.
     */
    private void init_(Bundle savedInstanceState) {
        // Resources are fetched once, and every string below is read from them a single time, so
        // each field keeps the text for the configuration active at creation.
        Resources resources_ = this.getResources();
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_. Without that swap this activity would never receive
        // onViewChanged.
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
        myTracks = resources_.getString(R.string.my_tracks);
        loadingTracks = resources_.getString(R.string.loading_tracks);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        // The only lookup that takes no context. Every getInstance_ call below passes this
        // activity as its Context, and whether each returns a shared instance or a fresh one is
        // decided inside those classes.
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
        // Both adapters are obtained with null as the second argument. This one and
        // userTracksAdapter at the end of init_ follow the same pattern.
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        libraryDAO = LibraryDAO_.getInstance_(this);
        libraryUtils = LibraryUtils_.getInstance_(this);
        userController = UserController_.getInstance_(this);
        userTracksAdapter = UserTrackAdapter_.getInstance_(this, null);
    }

    /**
     * Each setContentView overload calls the superclass first and notifies afterwards, so
     * onViewChanged always sees the freshly inflated hierarchy. Calling any overload again re-runs
     * all lookups and listener wiring, and calls afterViewsInjection again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for starting this screen from a Context. The returned builder targets
     * MyLibraryTracksActivity_, so the started activity gets this wiring.
     */
    public static MyLibraryTracksActivity_.IntentBuilder_ intent(Context context) {
        return new MyLibraryTracksActivity_.IntentBuilder_(context);
    }

    /**
     * Fragment variant of intent. startForResult on the resulting builder launches through the
     * fragment, so the result is delivered back to that fragment.
     */
    public static MyLibraryTracksActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new MyLibraryTracksActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast from the stored Object. It returns null when nothing was put for
        // beanClass, and a value of another type only fails later, at the caller's assignment,
        // with ClassCastException.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        // A second put for the same class replaces the earlier bean, because HashMap keeps one
        // value per key.
        beans_.put(beanClass, bean);
    }

    /**
     * Callback from onViewChangedNotifier_ after each setContentView. Every field is reassigned on
     * each call, and an id absent from the layout sets its field to null. A view of an
     * incompatible class at one of these ids throws ClassCastException at its cast.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Navigation drawer and menu views come first, followed by the sliding player panel views
        // and then the screen's own track list views. The order of lookups has no effect, since
        // each one is independent.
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
        // relatedContainer and fullPlayerSimilarAlbumsSection are stored without a cast, so any
        // view class at these ids is accepted.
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
        // The track list is looked up under the id tracks but stored in the inherited field named
        // list.
        list = ((RecyclerView) hasViews.internalFindViewById(R.id.tracks));
        noContent = ((LinearLayout) hasViews.internalFindViewById(R.id.no_content));
        noConnection = ((LinearLayout) hasViews.internalFindViewById(R.id.no_connection));
        uploadMusic = ((AppCompatButton) hasViews.internalFindViewById(R.id.upload_music));
        uploadingButton = ((AppCompatButton) hasViews.internalFindViewById(R.id.uploading_button));
        shuffleAll = ((FloatingActionButton) hasViews.internalFindViewById(R.id.shuffle_all));
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.pull_to_refresh));
        noContentDownloadedOnly = ((LinearLayout) hasViews.internalFindViewById(R.id.no_content_downloaded_only));
        // The discover_store view is needed only to attach its click handler, so it lives in a
        // local variable and is not kept after this method.
        View view_discover_store = hasViews.internalFindViewById(R.id.discover_store);
        // Each listener is attached only when its view exists, so a layout without one of these
        // ids skips that handler instead of throwing NullPointerException. Every handler ignores
        // the clicked view and calls a no-argument superclass method.
        if (buyExtraCredit!= null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onBuyExtraCredit();
                }

            }
            );
        }
        if (next!= null) {
            next.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onNext();
                }

            }
            );
        }
        if (previous!= null) {
            previous.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onPrevious();
                }

            }
            );
        }
        if (playPause!= null) {
            playPause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onPlayPause();
                }

            }
            );
        }
        if (trackName!= null) {
            trackName.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onTrackNameClick();
                }

            }
            );
        }
        if (artistNamePlayer!= null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onArtistNameClick();
                }

            }
            );
        }
        if (arrow!= null) {
            arrow.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onArrowClick();
                }

            }
            );
        }
        if (volume!= null) {
            volume.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onVolumeClick();
                }

            }
            );
        }
        if (queueIcon!= null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onQueueClick();
                }

            }
            );
        }
        if (shuffle!= null) {
            shuffle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onShuffleClick();
                }

            }
            );
        }
        if (repeat!= null) {
            repeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onRepeatClick();
                }

            }
            );
        }
        if (relatedContainer!= null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onRelatedContentClick();
                }

            }
            );
        }
        // uploadMusic gets a handler here, but uploadingButton, looked up above, receives no
        // listener in this method.
        if (uploadMusic!= null) {
            uploadMusic.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onClickUploadMusic();
                }

            }
            );
        }
        if (view_discover_store!= null) {
            view_discover_store.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onClickDiscover();
                }

            }
            );
        }
        if (shuffleAll!= null) {
            shuffleAll.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyLibraryTracksActivity_.this.onShuffleAll();
                }

            }
            );
        }
        // Runs last, after every view field is assigned and every listener attached, so
        // afterViewsInjection can rely on all bindings for ids present in the layout. Fields for
        // absent ids are still null at this point.
        afterViewsInjection();
    }

    @Override
    public void showProgress(final String message) {
        // Main-thread dispatch used by most overrides below. The current thread is compared with
        // the main Looper's thread. On the main thread the superclass body runs inline and has
        // finished when this method returns. From any other thread, a Runnable is posted with
        // delay 0 and the caller returns before the body runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super call reaches the superclass body from inside the
                    // anonymous Runnable. A plain showProgress call here would go back through
                    // this override and repeat the thread check.
                    MyLibraryTracksActivity_.super.showProgress(message);
                }
            }
            , 0);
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
                    MyLibraryTracksActivity_.super.dismissProgress();
                }
            }
            , 0);
        }
    }

    @Override
    public void showMessage(final String message) {
        // Messages posted from several background threads run on the main thread in the order
        // their posts reach the main queue.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.showMessage(message);
                }
            }
            , 0);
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
                    MyLibraryTracksActivity_.super.showIndefiniteMessage(message);
                }
            }
            , 0);
        }
    }

    /**
     * Event handlers can be invoked from whichever thread delivers the event. This check keeps the
     * superclass handler on the main thread in every case, and the event object is captured as-is
     * for the posted Runnable.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.onRequestPermissionEvent(event);
                }
            }
            , 0);
        }
    }

    /**
     * Same single-check dispatch. The UploadQuotaEvent is handed to the superclass unchanged,
     * whether inline or later from the main queue.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.onUploadQuotaEvent(event);
                }
            }
            , 0);
        }
    }

    /**
     * No arguments to capture. The Runnable only needs the qualified super reference.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.onUpdateAppEvent();
                }
            }
            , 0);
        }
    }

    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        // Both the outer and the inner condition compare the same threads. On the main thread the
        // body therefore runs inline. From another thread, exactly one Runnable is posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.onOfflineModeEvent(event);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MyLibraryTracksActivity_.super.onOfflineModeEvent(event);
                    }
                }
                , 0);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // A Runnable posted through UiThreadExecutor executes on the main thread, so
                    // when it runs this inner check takes the first branch and calls the body
                    // directly.
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        MyLibraryTracksActivity_.super.onOfflineModeEvent(event);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                MyLibraryTracksActivity_.super.onOfflineModeEvent(event);
                            }
                        }
                        , 0);
                    }
                }
            }
            , 0);
        }
    }

    /**
     * The Snackbar reference is captured and passed on unchanged. From a background thread, hiding
     * happens only once the posted Runnable runs.
     */
    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.hideSnackbar(bar);
                }
            }
            , 0);
        }
    }

    /**
     * This public updateUi takes a Subscription and a balance string. A package-private overload
     * taking a page number and a track list appears further down. Both use the same single-check
     * dispatch.
     */
    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.updateUi(subscription, balance);
                }
            }
            , 0);
        }
    }

    @Override
    public void onSubscriptionUpdatedEvent() {
        // Unlike the methods above, this posts unconditionally, even from the main thread. The
        // superclass body therefore always runs after the caller has returned and never inside the
        // caller's stack. The purchase, login, terms, wish-list, icon, Chromecast,
        // panel-visibility and no-argument offline handlers behave the same way.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryTracksActivity_.super.onSubscriptionUpdatedEvent();
            }
        }
        , 0);
    }

    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryTracksActivity_.super.onAlbumPurchasedEvent();
            }
        }
        , 0);
    }

    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryTracksActivity_.super.onTrackPurchasedEvent();
            }
        }
        , 0);
    }

    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryTracksActivity_.super.onUserLoggedInEvent();
            }
        }
        , 0);
    }

    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryTracksActivity_.super.onTermsAndConditionsEvent();
            }
        }
        , 0);
    }

    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Always deferred. From the main thread it posts once. From another thread it posts a
            // Runnable that, once on the main thread, posts again, so the body runs two queue
            // turns later and any main-thread messages queued in between run first.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.onUploadStatusUpdateEvent(event);
                }
            }
            , 0);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    UiThreadExecutor.runTask("", new Runnable() {


                        @Override
                        public void run() {
                            MyLibraryTracksActivity_.super.onUploadStatusUpdateEvent(event);
                        }
                    }
                    , 0);
                }
            }
            , 0);
        }
    }

    /**
     * Always posted, so the superclass sees the WishListChangedEvent only after this call returns,
     * even when the call comes from the main thread.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryTracksActivity_.super.onWishListChangedEvent(event);
            }
        }
        , 0);
    }

    @Override
    public void onQueueChanged(final int newSize) {
        // newSize is an int captured by value, so the superclass receives exactly the value
        // passed, even if the queue changes again before the Runnable runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.onQueueChanged(newSize);
                }
            }
            , 0);
        }
    }

    @Override
    public void onQueueIndexChanged(final int newIndex) {
        // Like onQueueChanged. A burst of index changes from a player thread yields one posted
        // Runnable per call, run in order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.onQueueIndexChanged(newIndex);
                }
            }
            , 0);
        }
    }

    @Override
    public void setShuffleIcon() {
        // Posted even from the main thread, so code that calls setShuffleIcon and then reads the
        // icon in the same turn still sees the previous icon.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryTracksActivity_.super.setShuffleIcon();
            }
        }
        , 0);
    }

    @Override
    public void setRepeatIcon() {
        // Same always-post behaviour as setShuffleIcon. The icon changes only after the main queue
        // reaches this Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryTracksActivity_.super.setRepeatIcon();
            }
        }
        , 0);
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        // Uses the same doubled-check dispatch as onOfflineModeEvent(OfflineModeEvent): inline on
        // the main thread, and one post from any other thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.updatePlaybackState(state);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MyLibraryTracksActivity_.super.updatePlaybackState(state);
                    }
                }
                , 0);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        MyLibraryTracksActivity_.super.updatePlaybackState(state);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                MyLibraryTracksActivity_.super.updatePlaybackState(state);
                            }
                        }
                        , 0);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        // Single-check dispatch. Progress reported from a player thread produces one post per
        // call, and these run in order on the main thread. For example, three updates at 1000,
        // 2000 and 3000 ms each reach the superclass in that sequence.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, progress, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.updateTrackProgress(track, progress, duration);
                }
            }
            , 0);
        }
    }

    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        // Same doubled-check dispatch as updatePlaybackState. Track and userTrack are captured
        // together, so the superclass always receives the pair passed in the same call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.updateTrackMetadata(track, userTrack);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MyLibraryTracksActivity_.super.updateTrackMetadata(track, userTrack);
                    }
                }
                , 0);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        MyLibraryTracksActivity_.super.updateTrackMetadata(track, userTrack);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                MyLibraryTracksActivity_.super.updateTrackMetadata(track, userTrack);
                            }
                        }
                        , 0);
                    }
                }
            }
            , 0);
        }
    }

    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        // Always posted. The event object is captured and handed to the superclass on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryTracksActivity_.super.onEnableChromecastButtonEvent(event);
            }
        }
        , 0);
    }

    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryTracksActivity_.super.onPlayerPanelVisibilityEvent(event);
            }
        }
        , 0);
    }

    /**
     * This overload takes no event argument. Unlike onOfflineModeEvent(OfflineModeEvent), it
     * always posts instead of running inline on the main thread.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryTracksActivity_.super.onOfflineModeEvent();
            }
        }
        , 0);
    }

    /**
     * Package-private overrides from here on keep the superclass's access level and use the same
     * single-check dispatch.
     */
    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.updatePlayerMetadata();
                }
            }
            , 0);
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
                    MyLibraryTracksActivity_.super.updateSimilarAlbumsUi();
                }
            }
            , 0);
        }
    }

    /**
     * userTrackList is a raw List and is passed through without any element check. The superclass
     * decides what the elements must be.
     */
    @Override
    void updateUi(final int pageNumber, final List userTrackList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(pageNumber, userTrackList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.updateUi(pageNumber, userTrackList);
                }
            }
            , 0);
        }
    }

    @Override
    void updatePullToRefresh(final boolean refreshing) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePullToRefresh(refreshing);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.updatePullToRefresh(refreshing);
                }
            }
            , 0);
        }
    }

    @Override
    void addReleaseToQueue(final List<UserTrack> userTrackList, final boolean shuffle) {
        // The list is passed by reference, not copied here. If a caller on another thread changes
        // it before the posted Runnable runs, the superclass sees the changed contents.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addReleaseToQueue(userTrackList, shuffle);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.addReleaseToQueue(userTrackList, shuffle);
                }
            }
            , 0);
        }
    }

    @Override
    public void onDownloadProgressEvent(final DownloadProgressEvent event) {
        // Each download progress event from a background thread causes its own post. Nothing here
        // merges or drops frequent updates.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onDownloadProgressEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.onDownloadProgressEvent(event);
                }
            }
            , 0);
        }
    }

    @Override
    public void onAlbumDeletedFromDeviceEvent() {
        // This and the following removal and metadata handlers all use the single-check dispatch,
        // inline on the main thread or posted otherwise.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAlbumDeletedFromDeviceEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.onAlbumDeletedFromDeviceEvent();
                }
            }
            , 0);
        }
    }

    @Override
    public void onAlbumRemovedFromDeviceEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAlbumRemovedFromDeviceEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.onAlbumRemovedFromDeviceEvent();
                }
            }
            , 0);
        }
    }

    @Override
    public void onTrackRemovedFromDeviceEvent(final TrackRemovedFromDeviceEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onTrackRemovedFromDeviceEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.onTrackRemovedFromDeviceEvent(event);
                }
            }
            , 0);
        }
    }

    @Override
    public void onTrackMetadataUpdatedEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onTrackMetadataUpdatedEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryTracksActivity_.super.onTrackMetadataUpdatedEvent();
                }
            }
            , 0);
        }
    }

    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        // Background dispatch. The superclass body runs on a BackgroundExecutor worker thread, and
        // this method returns at once. When that body calls any of the UI methods above, the call
        // goes through these overrides, which move the work back to the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MyLibraryTracksActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    // Any Throwable from the body, including Errors, is forwarded to the
                    // process-wide default handler together with the worker thread. What happens
                    // next depends on that handler, and on Android the stock handler ends the
                    // process.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // Unlike loadSubscription's empty id, this task carries the id load_similar_albums. The
        // delay of 0 starts it without waiting.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0, "") {


            @Override
            public void execute() {
                try {
                    MyLibraryTracksActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void loadData(final int pageNumber, final boolean showProgress) {
        // Each call queues its own task, and nothing here cancels or merges an earlier one. Two
        // quick calls, for example for pages 1 and 2, both run, and their results may reach
        // updateUi in either order.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_my_tracks", 0, "") {


            @Override
            public void execute() {
                try {
                    MyLibraryTracksActivity_.super.loadData(pageNumber, showProgress);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void loadAllTracks(final boolean shuffle) {
        // Shares the same failure handling as the other background loaders. The shuffle flag is
        // captured by value when the task is created.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_all_tracks", 0, "") {


            @Override
            public void execute() {
                try {
                    MyLibraryTracksActivity_.super.loadAllTracks(shuffle);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builder for intents that start MyLibraryTracksActivity_. The base ActivityIntentBuilder
     * holds the context, the intent and lastOptions used below.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyLibraryTracksActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. Its presence decides which launch path
         * startForResult takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            // Builds the intent from the given Context, so starting from a plain Context goes
            // through that context's own startActivity.
            super(context, MyLibraryTracksActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is read at construction time, so the fragment has to be
            // attached then. A detached fragment would leave the builder with a null context.
            super(fragment.getActivity(), MyLibraryTracksActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch paths in priority order: through the fragment, so onActivityResult reaches
            // the fragment; through an Activity context with ActivityCompat, which also passes
            // lastOptions; or through a plain startActivity. lastOptions is not used on the
            // fragment path.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive results, so requestCode is dropped on
                    // this path and no result comes back.
                    context.startActivity(intent);
                }
            }
            // Returned in every branch. It wraps the builder's context for any follow-up call
            // after the launch.
            return new PostActivityStarter(context);
        }

    }

}
