/*
 * Wraps the playlist-detail screen in an AndroidAnnotations layer that does the wiring before and
 * after the superclass code runs. During onCreate it fills string resources, helper and controller
 * instances and the playlist extra. When the content view is set it looks up the views, attaches
 * click handlers and then calls afterViewsInjection. Many superclass methods are overridden so
 * that UI work lands on the main thread and long work runs on BackgroundExecutor. A typical flow
 * is loadData on a worker thread, whose work then reaches the main-thread updateUi. IntentBuilder_
 * builds the launching Intent with the playlist under the same key that injectExtras_ reads back.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.UserPlaylistController_;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.eventbus.event.PlaylistChangedEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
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
import com.elrelor.android.persistence.model.UserPlaylistTrack;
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
import com.elrelor.android.util.LocalStatisticsReporter_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
import com.elrelor.android.view.adapter.TrackAdapter_;
import com.elrelor.android.view.widget.CustomNestedScrollView;
import com.elrelor.android.view.widget.CustomViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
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
 * Holds a per-instance bean map and a view-change notifier, and implements the three callbacks
 * they need: bean lookup, view lookup and the post-layout hook.
 */
public final class MyLibraryPlaylistDetailActivity_ extends MyLibraryPlaylistDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Shared by IntentBuilder_.playlist and injectExtras_, so the writer and the reader of the
     * extra agree on one key; changing it in one place alone would leave playlist unset on launch.
     */
    public final static String PLAYLIST_EXTRA = "playlist";
    /**
     * Each activity instance has its own notifier, so only this instance's onViewChanged is told
     * when its content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backs getBean/putBean; a plain HashMap keyed by class, so there is at most one bean per
     * class and access is not synchronized.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped for this instance's one before init_, so the
        // registerOnViewChangedListener call inside init_ attaches this activity to
        // onViewChangedNotifier_ rather than to whatever notifier was current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so strings, helpers and the playlist extra are already set
        // when the superclass's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous global notifier so that later registrations elsewhere do not land
        // on this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so view fields stay null during the
        // superclass's onCreate; they are bound when this call triggers onViewChanged.
        setContentView(com.elrelor.android.R.layout.activity_my_library_playlist_detail);
    }

    /**
     * Casts the result of findViewById to the caller's expected type without a check, so a layout
     * id pointing at a view of a different class fails with ClassCastException at the assignment
     * in onViewChanged.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Fills resource strings, shared helpers and extras in one pass; it must run before
     * super.onCreate, as onCreate arranges.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getResources();
        // Registration goes to whichever notifier is current, which onCreate has just made
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings are resolved once from the current Resources and kept in fields, so later code
        // uses these cached values instead of looking them up again.
        uploadOverQuota = resources_.getString(com.elrelor.android.R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(com.elrelor.android.R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(com.elrelor.android.R.string.upload_finished);
        noFilesFound = resources_.getString(com.elrelor.android.R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(com.elrelor.android.R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(com.elrelor.android.R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(com.elrelor.android.R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(com.elrelor.android.R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(com.elrelor.android.R.string.review_reward_message);
        playlistSubtitleFormatStrPlural = resources_.getString(com.elrelor.android.R.string.playlist_subtitle_format_plural);
        playlistSubtitleFormatStr = resources_.getString(com.elrelor.android.R.string.playlist_subtitle_format);
        deletingPlaylistStr = resources_.getString(com.elrelor.android.R.string.deleting_playlist);
        errorRemovingPlaylistStr = resources_.getString(com.elrelor.android.R.string.error_removing_playlist);
        // Most of these instances come from getInstance_ with this activity as context; the two
        // adapters also receive a null second argument.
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
        userPlaylistController = UserPlaylistController_.getInstance_(this);
        trackAdapter = TrackAdapter_.getInstance_(this, null);
        libraryDAO = LibraryDAO_.getInstance_(this);
        libraryUtils = LibraryUtils_.getInstance_(this);
        localStatisticsReporter = LocalStatisticsReporter_.getInstance_(this);
        // Kept last so that the playlist field reflects the launching Intent before super.onCreate
        // runs.
        injectExtras_();
    }

    /**
     * All three setContentView overloads notify after the superclass call, so onViewChanged can
     * find views in the new hierarchy whichever overload is used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Calling setContentView again reruns onViewChanged, so view fields are rebound, click
        // listeners are attached again and afterViewsInjection runs once more.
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
     * Entry point for launching this screen, for example intent(context).playlist(p).start(),
     * which places p under PLAYLIST_EXTRA for injectExtras_.
     */
    public static MyLibraryPlaylistDetailActivity_.IntentBuilder_ intent(Context context) {
        return new MyLibraryPlaylistDetailActivity_.IntentBuilder_(context);
    }

    /**
     * The fragment variant keeps the fragment so that startForResult can route the result back to
     * that fragment.
     */
    public static MyLibraryPlaylistDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MyLibraryPlaylistDetailActivity_.IntentBuilder_(fragment);
    }

    /**
     * Returns null when no bean of that class has been put, since HashMap.get yields null for a
     * missing key.
     */
    @Override
    public <T> T getBean(Class<T> beanClass) {
        @SuppressWarnings("unchecked")
        T bean = ((T)(beans_.get(beanClass)));
        return bean;
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Called through the notifier after each setContentView; binds every view field by id, then
     * attaches click handlers, then hands over to afterViewsInjection.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the current layout leaves its field null, which is why each listener
        // below is attached only when its view was found.
        toolbar = hasViews.internalFindViewById(com.elrelor.android.R.id.toolbar);
        menu = hasViews.internalFindViewById(com.elrelor.android.R.id.menu);
        drawer = hasViews.internalFindViewById(com.elrelor.android.R.id.drawer_layout);
        navigationView = hasViews.internalFindViewById(com.elrelor.android.R.id.nav_view);
        fullName = hasViews.internalFindViewById(com.elrelor.android.R.id.full_name);
        plan = hasViews.internalFindViewById(com.elrelor.android.R.id.plan);
        credits = hasViews.internalFindViewById(com.elrelor.android.R.id.credits);
        creditsLabel = hasViews.internalFindViewById(com.elrelor.android.R.id.credits_label);
        buyExtraCredit = hasViews.internalFindViewById(com.elrelor.android.R.id.buy_extra_credit);
        creditSection = hasViews.internalFindViewById(com.elrelor.android.R.id.credit_section);
        fullPlayerScrollView = hasViews.internalFindViewById(com.elrelor.android.R.id.full_player_scroll_view);
        miniPlayer = hasViews.internalFindViewById(com.elrelor.android.R.id.mini_player);
        headerFullPlayer = hasViews.internalFindViewById(com.elrelor.android.R.id.header_full_player);
        playerControls = hasViews.internalFindViewById(com.elrelor.android.R.id.player_controls);
        slidingLayout = hasViews.internalFindViewById(com.elrelor.android.R.id.sliding_layout);
        miniPlayerPager = hasViews.internalFindViewById(com.elrelor.android.R.id.mini_player_pager);
        queuePager = hasViews.internalFindViewById(com.elrelor.android.R.id.queue_pager);
        arrow = hasViews.internalFindViewById(com.elrelor.android.R.id.arrow);
        nowPlaying = hasViews.internalFindViewById(com.elrelor.android.R.id.now_playing);
        subtitlePlayer = hasViews.internalFindViewById(com.elrelor.android.R.id.subtitle_player);
        relatedContainer = hasViews.internalFindViewById(com.elrelor.android.R.id.related_container);
        relatedAlbums = hasViews.internalFindViewById(com.elrelor.android.R.id.related_albums);
        relatedMarker = hasViews.internalFindViewById(com.elrelor.android.R.id.related_marker);
        more = hasViews.internalFindViewById(com.elrelor.android.R.id.more_button);
        position = hasViews.internalFindViewById(com.elrelor.android.R.id.position);
        fullPlayerLength = hasViews.internalFindViewById(com.elrelor.android.R.id.full_player_length);
        trackName = hasViews.internalFindViewById(com.elrelor.android.R.id.track_name);
        artistNamePlayer = hasViews.internalFindViewById(com.elrelor.android.R.id.artist_name_player);
        shuffle = hasViews.internalFindViewById(com.elrelor.android.R.id.shuffle);
        previous = hasViews.internalFindViewById(com.elrelor.android.R.id.previous);
        playPause = hasViews.internalFindViewById(com.elrelor.android.R.id.play_pause);
        fullPlayerLoadingIndicator = hasViews.internalFindViewById(com.elrelor.android.R.id.full_player_loading_indicator);
        volume = hasViews.internalFindViewById(com.elrelor.android.R.id.volume);
        maxVolumeIcon = hasViews.internalFindViewById(com.elrelor.android.R.id.max_volume_icon);
        queueIcon = hasViews.internalFindViewById(com.elrelor.android.R.id.queue_icon);
        volumeSeekBar = hasViews.internalFindViewById(com.elrelor.android.R.id.volume_seek_bar);
        next = hasViews.internalFindViewById(com.elrelor.android.R.id.next);
        repeat = hasViews.internalFindViewById(com.elrelor.android.R.id.repeatAll);
        trackProgress = hasViews.internalFindViewById(com.elrelor.android.R.id.track_progress);
        fullPlayerSimilarAlbumsList = hasViews.internalFindViewById(com.elrelor.android.R.id.full_player_similar_albums_list);
        fullPlayerSimilarAlbumsSection = hasViews.internalFindViewById(com.elrelor.android.R.id.full_player_similar_albums_section);
        mediaRouteButton = hasViews.internalFindViewById(com.elrelor.android.R.id.media_route_button);
        appBarLayout = hasViews.internalFindViewById(com.elrelor.android.R.id.app_bar);
        collapsingToolbarLayout = hasViews.internalFindViewById(com.elrelor.android.R.id.toolbar_layout);
        title = hasViews.internalFindViewById(com.elrelor.android.R.id.title);
        subtitle = hasViews.internalFindViewById(com.elrelor.android.R.id.subtitle);
        coverBg1 = hasViews.internalFindViewById(com.elrelor.android.R.id.cover_bg_1);
        coverBg2 = hasViews.internalFindViewById(com.elrelor.android.R.id.cover_bg_2);
        coverBg3 = hasViews.internalFindViewById(com.elrelor.android.R.id.cover_bg_3);
        coverBg4 = hasViews.internalFindViewById(com.elrelor.android.R.id.cover_bg_4);
        cover1 = hasViews.internalFindViewById(com.elrelor.android.R.id.cover_1);
        cover2 = hasViews.internalFindViewById(com.elrelor.android.R.id.cover_2);
        cover3 = hasViews.internalFindViewById(com.elrelor.android.R.id.cover_3);
        cover4 = hasViews.internalFindViewById(com.elrelor.android.R.id.cover_4);
        downloadSection = hasViews.internalFindViewById(com.elrelor.android.R.id.download_section);
        downloadStatus = hasViews.internalFindViewById(com.elrelor.android.R.id.download_status);
        download = hasViews.internalFindViewById(com.elrelor.android.R.id.download);
        trackList = hasViews.internalFindViewById(com.elrelor.android.R.id.track_list);
        headerPlaylist = hasViews.internalFindViewById(com.elrelor.android.R.id.header_playlist);
        loading = hasViews.internalFindViewById(com.elrelor.android.R.id.loading);
        downloadToggle = hasViews.internalFindViewById(com.elrelor.android.R.id.download_toggle);
        // These two views are kept only as locals because they are needed just to attach their
        // click handlers and are not stored on the activity.
        View view_shuffle_all = hasViews.internalFindViewById(com.elrelor.android.R.id.shuffle_all);
        View view_play_all = hasViews.internalFindViewById(com.elrelor.android.R.id.play_all);
        // Each click handler just forwards to a superclass method with no arguments, so the
        // clicked view itself is not passed on.
        if (buyExtraCredit!= null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBuyExtraCredit();
                }
            });
        }
        if (next!= null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onNext();
                }
            });
        }
        if (previous!= null) {
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPrevious();
                }
            });
        }
        if (playPause!= null) {
            playPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onPlayPause();
                }
            });
        }
        if (trackName!= null) {
            trackName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onTrackNameClick();
                }
            });
        }
        if (artistNamePlayer!= null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onArtistNameClick();
                }
            });
        }
        if (arrow!= null) {
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onArrowClick();
                }
            });
        }
        if (volume!= null) {
            volume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onVolumeClick();
                }
            });
        }
        if (queueIcon!= null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onQueueClick();
                }
            });
        }
        if (shuffle!= null) {
            shuffle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShuffleClick();
                }
            });
        }
        if (repeat!= null) {
            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRepeatClick();
                }
            });
        }
        if (relatedContainer!= null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRelatedContentClick();
                }
            });
        }
        // The shuffle-all and play-all buttons reach onClickShuffleAll and onClickPlayAll in the
        // superclass; the background playAll override further down is what keeps playback setup
        // off the main thread when it is called.
        if (view_shuffle_all!= null) {
            view_shuffle_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickShuffleAll();
                }
            });
        }
        if (view_play_all!= null) {
            view_play_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickPlayAll();
                }
            });
        }
        // Runs only after every field above is bound and every listener set, so
        // afterViewsInjection may rely on all views that exist in the layout.
        afterViewsInjection();
    }

    /**
     * Reads the playlist only when the Intent carries extras and contains the key; otherwise the
     * field keeps its previous value, which is null on first creation.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PLAYLIST_EXTRA)) {
                // The stored value is cast to Playlist; an extra of another Serializable type
                // under this key would throw ClassCastException here during init_ or setIntent.
                playlist = ((Playlist) extras_.getSerializable(PLAYLIST_EXTRA));
            }
        }
    }

    /**
     * Replacing the Intent also refreshes playlist from it, so code that reads playlist after
     * setIntent sees the new Intent's value.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // If the new Intent lacks the key, playlist is not cleared and still refers to the earlier
        // playlist.
        injectExtras_();
    }

    /**
     * A caller on the main thread runs the superclass method at once and synchronously; a caller
     * on any other thread gets a queued main-thread task and returns before the work has run.
     */
    @Override
    public void showProgress(final String message) {
        // The check compares the calling thread with the main Looper's thread, the only thread on
        // which Android views may be touched.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
            return ;
        }
        // The task id is empty and the delay 0L, so the work is queued to run as soon as the main
        // thread is free; the final parameters are captured by the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.showProgress(message);
            }
        }, 0L);
    }

    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.dismissProgress();
            }
        }, 0L);
    }

    /**
     * Same main-thread routing as showProgress, so a message can be shown from a worker thread,
     * for example after a failed background load.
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
                MyLibraryPlaylistDetailActivity_.super.showMessage(message);
            }
        }, 0L);
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.showIndefiniteMessage(message);
            }
        }, 0L);
    }

    /**
     * Event handlers arriving on a non-main thread are moved to the main thread the same way, so
     * the superclass handler can touch views directly.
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
                MyLibraryPlaylistDetailActivity_.super.onRequestPermissionEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onUploadQuotaEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onUpdateAppEvent();
            }
        }, 0L);
    }

    /**
     * Ends with the superclass handler running on the main thread in both cases: immediately when
     * already there, or one posted task later otherwise.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        // Within this branch the inner check is also true on the main thread, so the superclass
        // handler runs at once and the return that follows the posting code is not reached.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.onOfflineModeEvent(event);
                return ;
            }
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryPlaylistDetailActivity_.super.onOfflineModeEvent(event);
                }
            }, 0L);
            return ;
        }
        // From a worker thread the posted Runnable runs on the main thread, where its own check
        // passes and it calls the superclass handler directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // This inner check succeeds when the Runnable runs on the main thread, so the
                // nested post below it is not reached on that path.
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    MyLibraryPlaylistDetailActivity_.super.onOfflineModeEvent(event);
                    return ;
                }
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        MyLibraryPlaylistDetailActivity_.super.onOfflineModeEvent(event);
                    }
                }, 0L);
            }
        }, 0L);
    }

    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.hideSnackbar(bar);
            }
        }, 0L);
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
                MyLibraryPlaylistDetailActivity_.super.updateUi(subscription, balance);
            }
        }, 0L);
    }

    /**
     * Unlike the methods above, this one always posts, even when called on the main thread, so the
     * superclass work happens after the current main-thread work finishes and its effects are not
     * visible when this call returns.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        // The same always-post pattern runs through this method and the other event handlers that
        // have no thread check, as well as setShuffleIcon, setRepeatIcon and showWarningDialog.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onSubscriptionUpdatedEvent();
            }
        }, 0L);
    }

    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onAlbumPurchasedEvent();
            }
        }, 0L);
    }

    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onTrackPurchasedEvent();
            }
        }, 0L);
    }

    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onUserLoggedInEvent();
            }
        }, 0L);
    }

    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onTermsAndConditionsEvent();
            }
        }, 0L);
    }

    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onUploadStatusUpdateEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onWishListChangedEvent(event);
            }
        }, 0L);
    }

    /**
     * The new queue size is captured by value, so a later change in size does not alter what this
     * queued call passes on.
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
                MyLibraryPlaylistDetailActivity_.super.onQueueChanged(newSize);
            }
        }, 0L);
    }

    @Override
    public void onQueueIndexChanged(final int queueIndex) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(queueIndex);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onQueueIndexChanged(queueIndex);
            }
        }, 0L);
    }

    /**
     * Always queued, so calling it and then reading the shuffle icon state on the same main-thread
     * pass still sees the old icon.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.setShuffleIcon();
            }
        }, 0L);
    }

    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.setRepeatIcon();
            }
        }, 0L);
    }

    /**
     * Whatever thread reports a state change, the superclass update runs on the main thread; from
     * the main thread it runs synchronously.
     */
    @Override
    public void updatePlaybackState(final SongPlayer.State newState) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.updatePlaybackState(newState);
                return ;
            }
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryPlaylistDetailActivity_.super.updatePlaybackState(newState);
                }
            }, 0L);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    MyLibraryPlaylistDetailActivity_.super.updatePlaybackState(newState);
                    return ;
                }
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        MyLibraryPlaylistDetailActivity_.super.updatePlaybackState(newState);
                    }
                }, 0L);
            }
        }, 0L);
    }

    /**
     * Progress updates posted from a worker run in posting order on the main thread, so a later
     * elapsedTime is not overtaken by an earlier one from the same thread.
     */
    @Override
    public void updateTrackProgress(final Track currentTrack, final long elapsedTime, final long duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(currentTrack, elapsedTime, duration);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.updateTrackProgress(currentTrack, elapsedTime, duration);
            }
        }, 0L);
    }

    @Override
    public void updateTrackMetadata(final Track currentTrack, final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.updateTrackMetadata(currentTrack, userTrack);
                return ;
            }
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryPlaylistDetailActivity_.super.updateTrackMetadata(currentTrack, userTrack);
                }
            }, 0L);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    MyLibraryPlaylistDetailActivity_.super.updateTrackMetadata(currentTrack, userTrack);
                    return ;
                }
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        MyLibraryPlaylistDetailActivity_.super.updateTrackMetadata(currentTrack, userTrack);
                    }
                }, 0L);
            }
        }, 0L);
    }

    /**
     * Package-private override; routes the player metadata refresh to the main thread just like
     * the public methods.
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
                MyLibraryPlaylistDetailActivity_.super.updatePlayerMetadata();
            }
        }, 0L);
    }

    @Override
    void updateSimilarAlbumsUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.updateSimilarAlbumsUi();
            }
        }, 0L);
    }

    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onEnableChromecastButtonEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onPlayerPanelVisibilityEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onOfflineModeEvent();
            }
        }, 0L);
    }

    /**
     * Sits at the end of the playAll path: work started on a worker thread can call this, and the
     * list and shuffle flag are carried into the main-thread task.
     */
    @Override
    void playPlaylist(final List<UserTrack> userTrackList, final boolean shufflePlaylist) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.playPlaylist(userTrackList, shufflePlaylist);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.playPlaylist(userTrackList, shufflePlaylist);
            }
        }, 0L);
    }

    /**
     * The page number and both lists are captured as they are at call time; a worker that keeps
     * changing those lists afterwards would change what the main thread later displays.
     */
    @Override
    void updateUi(final int pageNumber, final List<UserTrack> userTrackList, final List<UserPlaylistTrack> userPlaylistTrackList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(pageNumber, userTrackList, userPlaylistTrackList);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.updateUi(pageNumber, userTrackList, userPlaylistTrackList);
            }
        }, 0L);
    }

    /**
     * Download progress events from a worker thread are posted one by one, so each update runs the
     * superclass handler once on the main thread.
     */
    @Override
    public void onDownloadProgressEvent(final DownloadProgressEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onDownloadProgressEvent(event);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onDownloadProgressEvent(event);
            }
        }, 0L);
    }

    /**
     * Always posted, so the dialog appears after the current main-thread pass finishes, even when
     * requested from the main thread.
     */
    @Override
    public void showWarningDialog() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.showWarningDialog();
            }
        }, 0L);
    }

    @Override
    public void onPlaylistChangedEvent(final PlaylistChangedEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onPlaylistChangedEvent(event);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onPlaylistChangedEvent(event);
            }
        }, 0L);
    }

    @Override
    public void onTrackRemovedFromDeviceEvent(final TrackRemovedFromDeviceEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onTrackRemovedFromDeviceEvent(event);
            return ;
        }
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryPlaylistDetailActivity_.super.onTrackRemovedFromDeviceEvent(event);
            }
        }, 0L);
    }

    /**
     * Always hands work to BackgroundExecutor and returns at once; the superclass method runs on a
     * worker thread and should reach the views only through the main-thread wrappers here.
     */
    @Override
    public void loadSubscription(final boolean shouldRefreshDiscovery) {
        // The Task takes an id, a delay of 0L and a serial; the non-empty ids used by other tasks
        // below let BackgroundExecutor cancel tasks by id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                // Any Throwable from the superclass work is caught so it does not vanish inside
                // the executor.
                try {
                    MyLibraryPlaylistDetailActivity_.super.loadSubscription(shouldRefreshDiscovery);
                } catch (Throwable e) {
                    // The caught Throwable is passed to the default uncaught exception handler for
                    // the worker thread, so it is reported as an uncaught failure on that thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // Uses the id load_similar_albums, so all pending or running similar-album loads can be
        // cancelled together by that id.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryPlaylistDetailActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void downloadPlaylist() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryPlaylistDetailActivity_.super.downloadPlaylist();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Calling playAll(true) from the main thread returns at once; on the worker,
     * super.playAll(true) runs and any call it makes to playPlaylist is routed back to the main
     * thread by the override above.
     */
    @Override
    void playAll(final boolean shufflePlaylist) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("play_all", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryPlaylistDetailActivity_.super.playAll(shufflePlaylist);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Example for loadData(2): the call returns at once, super.loadData(2) runs on a worker under
     * the id playlists_load_playlist, and a call from there to updateUi(2, tracks, playlistTracks)
     * fails the main-thread check and is posted to the main thread.
     */
    @Override
    void loadData(final int pageNumber) {
        // Several calls in a row each start a separate task, so overlapping page loads may finish
        // in any order unless the superclass guards against it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("playlists_load_playlist", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryPlaylistDetailActivity_.super.loadData(pageNumber);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Removal of downloaded files runs off the main thread because it touches storage; any view
     * updates it needs must go through the main-thread wrappers.
     */
    @Override
    public void removeAllDownloadedFiles() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryPlaylistDetailActivity_.super.removeAllDownloadedFiles();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds and starts the Intent for this activity; extras are added with chained calls such as
     * playlist, and the launch is done by the library's start or by startForResult below.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<MyLibraryPlaylistDetailActivity_.IntentBuilder_> {

        /**
         * Set only by the fragment constructor; it picks the fragment launch path in
         * startForResult.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyLibraryPlaylistDetailActivity_.class);
        }

        /**
         * The fragment's activity serves as the context for the Intent, while the fragment itself
         * is kept to receive the result.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MyLibraryPlaylistDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses one of three launch paths, in order: fragment, then Activity context, then any
         * other context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment delivers the result to that fragment rather than to
            // its activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // For an Activity context the lastOptions bundle is passed through, so launch
                // options set on the builder take effect on this path.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so this path
                    // starts the activity plainly and drops requestCode.
                    context.startActivity(intent);
                }
            }
            // Wraps the context used for the launch so that the caller can chain further calls
            // after starting.
            return new PostActivityStarter(context);
        }

        /**
         * Puts the playlist under PLAYLIST_EXTRA; injectExtras_ reads it back with getSerializable
         * and casts it to Playlist, so both sides depend on the same key and type.
         */
        public MyLibraryPlaylistDetailActivity_.IntentBuilder_ playlist(Playlist playlist) {
            return super.extra(PLAYLIST_EXTRA, playlist);
        }

    }

}
