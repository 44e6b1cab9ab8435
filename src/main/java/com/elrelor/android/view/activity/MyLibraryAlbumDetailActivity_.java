/*
 * Opens the library album-detail screen and wires up the state its parent class depends on.
 * onCreate first loads string resources, shared helper singletons and the release-id extra. It
 * then runs the parent's onCreate and only afterwards sets the layout, whose view-changed callback
 * binds every view field, attaches click handlers and calls afterViewsInjection. Most UI-facing
 * overrides hand the parent's method to the main thread, either running it inline when already
 * there or always posting it through UiThreadExecutor, while the load methods run the parent's
 * work as BackgroundExecutor tasks. A nested intent builder writes the same release-id key that
 * extra injection later reads.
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
import android.widget.SeekBar;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.AlgoliaController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.ReviewController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.DownloadStatusEvent;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.QueueDAO_;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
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
import com.elrelor.android.util.LibraryUtils_;
import com.elrelor.android.util.LocalStatisticsReporter_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
import com.elrelor.android.view.adapter.ArtistAdapter_;
import com.elrelor.android.view.adapter.UserTrackAdapter_;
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
 * Final subclass that users start in place of MyLibraryAlbumDetailActivity, so every override here
 * wraps the parent body with threading, injection or view-binding behaviour and then delegates to
 * it.
 */
public final class MyLibraryAlbumDetailActivity_
    extends MyLibraryAlbumDetailActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Single key shared by IntentBuilder_.releaseId, which writes the extra, and injectExtras_,
     * which reads it back into releaseId, so both ends must keep using this constant.
     */
    public static final String RELEASE_ID_EXTRA = "releaseId";
    /**
     * Per-activity notifier; the three setContentView overloads fire it, and onCreate briefly
     * makes it the current notifier so that the listener registration inside init_ attaches this
     * activity to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for the BeanHolder contract, keyed by class; it starts empty and holds at most
     * one bean per class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    /**
     * Order matters here: injection runs before the parent's onCreate, so fields are set when that
     * code runs, but the layout is set only after it, so parent onCreate code cannot yet see bound
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one and keeps whatever was current before, so
        // the registration done in init_ lands on onViewChangedNotifier_ rather than on another
        // activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fills strings, helpers and releaseId before super.onCreate so the parent's setup reads
        // populated fields instead of nulls.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so registrations made elsewhere after this point do not
        // attach to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which calls onViewChanged and binds every
        // view field and click handler.
        setContentView(R.layout.activity_my_library_album_detail);
    }

    /**
     * Lookup used by onViewChanged; it returns null when the current layout has no view with that
     * id, which is why each listener below is attached behind a null check.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs once per onCreate, before the parent's onCreate; it resolves display strings, fetches
     * each helper through its getInstance_ accessor, and finishes by copying the release id from
     * the launching intent.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers this activity on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_, so later setContentView calls reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Strings are read from resources once here and cached in fields, so a later configuration
        // change reflects new text only after the activity is recreated.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(R.string.upload_finished);
        noFilesFound = resources_.getString(R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        tracksStr = resources_.getString(R.string.format_track_size);
        downloadingStr = resources_.getString(R.string.downloading_3_dots);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        thanksForRateAndReview = resources_.getString(R.string.thanks_for_rate_and_review);
        thanksForRate = resources_.getString(R.string.thanks_for_rate);
        moreByStr = resources_.getString(R.string.more_by);
        editMetadataWarningTitle = resources_.getString(R.string.edit_metadata_warning_title);
        editMetadataWarningMessage = resources_.getString(R.string.edit_metadata_warning_message);
        editDetails = resources_.getString(R.string.edit_details);
        cancel = resources_.getString(R.string.cancel);
        // The eMusic_ instance is obtained without a context, unlike the helpers below, which all
        // receive this activity in their getInstance_ call.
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
        // Four adapters are fetched with a null second argument; three are AlbumCardAdapter_
        // instances kept in separate fields for the full-player similar list, the similar-albums
        // list and the more-by list.
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        reviewController = ReviewController_.getInstance_(this);
        userController = UserController_.getInstance_(this);
        algoliaController = AlgoliaController_.getInstance_(this);
        userTrackAdapter = UserTrackAdapter_.getInstance_(this, null);
        similarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        moreByAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        similarArtistAdapter = ArtistAdapter_.getInstance_(this, null);
        libraryDAO = LibraryDAO_.getInstance_(this);
        libraryUtils = LibraryUtils_.getInstance_(this);
        localStatisticsReporter = LocalStatisticsReporter_.getInstance_(this);
        // Runs last so releaseId is set only after every helper field above, and before the
        // parent's onCreate reads it.
        injectExtras_();
    }

    /**
     * Each setContentView overload calls the parent first and only then notifies, so onViewChanged
     * always searches the new hierarchy; calling any overload again rebinds every field,
     * reattaches listeners and runs afterViewsInjection once more.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same post-layout notification as the resource-id overload, for a view set with explicit
     * layout params.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Same post-layout notification for a view set without layout params.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for launching from a Context; the returned builder targets this class, so the
     * wiring above always runs.
     */
    public static MyLibraryAlbumDetailActivity_ .IntentBuilder_ intent(Context context) {
        return new MyLibraryAlbumDetailActivity_ .IntentBuilder_(context);
    }

    /**
     * Entry point for launching from a support Fragment; the builder remembers the fragment so
     * startForResult can route the result back to it.
     */
    public static MyLibraryAlbumDetailActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new MyLibraryAlbumDetailActivity_ .IntentBuilder_(fragment);
    }

    /**
     * Returns null for a class that was never stored; the cast is unchecked, so the caller must
     * ask with the same class used in putBean.
     */
    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return((T) beans_.get(beanClass));
    }

    @Override
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Called through the notifier after every setContentView; it first assigns every view field,
     * then attaches click handlers, and last calls afterViewsInjection so the parent's
     * post-binding code sees all fields set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups yields null when the current layout lacks that id, and the field is
        // then left null for the parent to cope with.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        menu = hasViews.internalFindViewById(R.id.menu);
        // Explicit casts throw ClassCastException if the id resolves to a view of a different
        // type, for example if drawer_layout were not a DrawerLayout.
        drawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.nav_view));
        fullName = hasViews.internalFindViewById(R.id.full_name);
        plan = hasViews.internalFindViewById(R.id.plan);
        credits = hasViews.internalFindViewById(R.id.credits);
        creditsLabel = hasViews.internalFindViewById(R.id.credits_label);
        buyExtraCredit = hasViews.internalFindViewById(R.id.buy_extra_credit);
        creditSection = hasViews.internalFindViewById(R.id.credit_section);
        fullPlayerScrollView = ((CustomNestedScrollView) hasViews.internalFindViewById(R.id.full_player_scroll_view));
        miniPlayer = hasViews.internalFindViewById(R.id.mini_player);
        headerFullPlayer = hasViews.internalFindViewById(R.id.header_full_player);
        playerControls = hasViews.internalFindViewById(R.id.player_controls);
        slidingLayout = ((SlidingUpPanelLayout) hasViews.internalFindViewById(R.id.sliding_layout));
        miniPlayerPager = ((CustomViewPager) hasViews.internalFindViewById(R.id.mini_player_pager));
        queuePager = ((CustomViewPager) hasViews.internalFindViewById(R.id.queue_pager));
        arrow = hasViews.internalFindViewById(R.id.arrow);
        nowPlaying = hasViews.internalFindViewById(R.id.now_playing);
        subtitlePlayer = hasViews.internalFindViewById(R.id.subtitle_player);
        relatedContainer = hasViews.internalFindViewById(R.id.related_container);
        relatedAlbums = hasViews.internalFindViewById(R.id.related_albums);
        relatedMarker = hasViews.internalFindViewById(R.id.related_marker);
        more = hasViews.internalFindViewById(R.id.more_button);
        position = hasViews.internalFindViewById(R.id.position);
        fullPlayerLength = hasViews.internalFindViewById(R.id.full_player_length);
        trackName = hasViews.internalFindViewById(R.id.track_name);
        artistNamePlayer = hasViews.internalFindViewById(R.id.artist_name_player);
        shuffle = hasViews.internalFindViewById(R.id.shuffle);
        previous = hasViews.internalFindViewById(R.id.previous);
        playPause = hasViews.internalFindViewById(R.id.play_pause);
        fullPlayerLoadingIndicator = hasViews.internalFindViewById(R.id.full_player_loading_indicator);
        volume = hasViews.internalFindViewById(R.id.volume);
        maxVolumeIcon = hasViews.internalFindViewById(R.id.max_volume_icon);
        queueIcon = hasViews.internalFindViewById(R.id.queue_icon);
        // Both SeekBar casts, volume and track progress, depend on those ids being SeekBar views
        // in the layout.
        volumeSeekBar = ((SeekBar) hasViews.internalFindViewById(R.id.volume_seek_bar));
        next = hasViews.internalFindViewById(R.id.next);
        repeat = hasViews.internalFindViewById(R.id.repeatAll);
        trackProgress = ((SeekBar) hasViews.internalFindViewById(R.id.track_progress));
        fullPlayerSimilarAlbumsList = hasViews.internalFindViewById(R.id.full_player_similar_albums_list);
        fullPlayerSimilarAlbumsSection = hasViews.internalFindViewById(R.id.full_player_similar_albums_section);
        mediaRouteButton = hasViews.internalFindViewById(R.id.media_route_button);
        background = hasViews.internalFindViewById(R.id.background);
        tracks = hasViews.internalFindViewById(R.id.tracks);
        labelReleaseYearSeparator = hasViews.internalFindViewById(R.id.label_release_year_separator);
        label = hasViews.internalFindViewById(R.id.label);
        releaseDate = hasViews.internalFindViewById(R.id.release_date);
        genre = hasViews.internalFindViewById(R.id.genre);
        downloadSection = hasViews.internalFindViewById(R.id.download_section);
        downloadStatus = hasViews.internalFindViewById(R.id.download_status);
        download = hasViews.internalFindViewById(R.id.download);
        cover = hasViews.internalFindViewById(R.id.cover);
        trackList = hasViews.internalFindViewById(R.id.track_list);
        headerAlbum = hasViews.internalFindViewById(R.id.header_album);
        loading = hasViews.internalFindViewById(R.id.loading);
        scroll = hasViews.internalFindViewById(R.id.scroll);
        similarAlbumsLabel = hasViews.internalFindViewById(R.id.similar_albums_label);
        similarAlbumsList = hasViews.internalFindViewById(R.id.similar_albums_list);
        similarArtistLabel = hasViews.internalFindViewById(R.id.similar_artist_label);
        similarArtistsList = hasViews.internalFindViewById(R.id.similar_artists_list);
        relatedContentCard = hasViews.internalFindViewById(R.id.related_content_card);
        similarAlbumsSection = hasViews.internalFindViewById(R.id.similar_albums_section);
        similarArtistsSection = hasViews.internalFindViewById(R.id.similar_artists_section);
        downloading = hasViews.internalFindViewById(R.id.downloading);
        moreBySection = hasViews.internalFindViewById(R.id.more_by_section);
        moreBy = hasViews.internalFindViewById(R.id.more_by);
        moreByList = hasViews.internalFindViewById(R.id.more_by_list);
        // The play-all view is held only locally because nothing but its click handler needs it.
        View view_play_all = hasViews.internalFindViewById(R.id.play_all);
        // Each handler is attached only when its view exists, so a layout without a given button
        // simply gets no handler for it instead of failing.
        if (buyExtraCredit!= null) {
            buyExtraCredit.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBuyExtraCredit();
                }

            }
            );
        }
        // Next and previous route to the parent's onNext and onPrevious, which receive no
        // arguments, so the parent must use its own player state to decide what they act on.
        if (next!= null) {
            next.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onNext();
                }

            }
            );
        }
        if (previous!= null) {
            previous.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPrevious();
                }

            }
            );
        }
        // Play/pause taps go to onPlayPause; the icon change itself arrives later through
        // updatePlaybackState, which hops to the main thread.
        if (playPause!= null) {
            playPause.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onPlayPause();
                }

            }
            );
        }
        // Tapping the track title or the artist name in the player runs separate parent handlers,
        // onTrackNameClick and onArtistNameClick.
        if (trackName!= null) {
            trackName.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onTrackNameClick();
                }

            }
            );
        }
        if (artistNamePlayer!= null) {
            artistNamePlayer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onArtistNameClick();
                }

            }
            );
        }
        // The arrow, volume and queue icons each map to their own parent handler; none of them
        // receive the clicked view.
        if (arrow!= null) {
            arrow.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onArrowClick();
                }

            }
            );
        }
        if (volume!= null) {
            volume.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onVolumeClick();
                }

            }
            );
        }
        if (queueIcon!= null) {
            queueIcon.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onQueueClick();
                }

            }
            );
        }
        // Shuffle and repeat taps call the parent handlers; the icons are refreshed through
        // setShuffleIcon and setRepeatIcon, which always post to the main thread.
        if (shuffle!= null) {
            shuffle.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onShuffleClick();
                }

            }
            );
        }
        if (repeat!= null) {
            repeat.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onRepeatClick();
                }

            }
            );
        }
        // Tapping anywhere in the related-content container calls onRelatedContentClick.
        if (relatedContainer!= null) {
            relatedContainer.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onRelatedContentClick();
                }

            }
            );
        }
        // The play-all button is looked up by id only here, so its handler is its sole use.
        if (view_play_all!= null) {
            view_play_all.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickPlayAll();
                }

            }
            );
        }
        // Download taps call onClickDownload; progress then flows back through
        // onDownloadProgressEvent and onDownloadStatusEvent.
        if (download!= null) {
            download.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickDownload();
                }

            }
            );
        }
        // Called after every field and handler is set, so parent logic that runs here may use any
        // bound view that the layout provides.
        afterViewsInjection();
    }

    /**
     * Copies the release id from the current intent; with no extras, or with extras that lack the
     * key, releaseId keeps whatever value it already had.
     */
    private void injectExtras_() {
        // getIntent reflects the most recent setIntent call, which is why the setIntent override
        // reruns this method.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // A key written with a null value still passes this check, so releaseId then becomes
            // null rather than keeping its old value.
            if (extras_.containsKey(RELEASE_ID_EXTRA)) {
                // Read as a Serializable and cast, so a value stored under this key that is not a
                // Long throws ClassCastException here.
                releaseId = ((Long) extras_.getSerializable(RELEASE_ID_EXTRA));
            }
        }
    }

    /**
     * Any later setIntent call immediately refreshes releaseId from the new intent's extras,
     * before the caller's next line runs.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * When called on the main thread the parent runs inline, before this method returns; from
     * another thread the call is queued on the main looper with no delay, so the caller continues
     * before the progress indicator appears.
     */
    @Override
    public void showProgress(final String message) {
        // Compares the calling thread with the main looper's thread, the only thread allowed to
        // touch these views.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // A posted call may run after later inline calls made on the main thread, so a
            // worker's show can land after a main-thread dismiss issued in the meantime.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    // The qualified super reaches the parent's body from inside the Runnable; a
                    // plain call would dispatch back into this override and repeat the thread
                    // check.
                    MyLibraryAlbumDetailActivity_ .super.showProgress(message);
                }

            }
            , 0);
        }
    }

    /**
     * Same inline-or-post rule as showProgress, so a dismiss issued on the main thread takes
     * effect immediately.
     */
    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.dismissProgress();
                }

            }
            , 0);
        }
    }

    /**
     * The message string is captured as a final local so the posted Runnable still sees it after
     * this method has returned.
     */
    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.showMessage(message);
                }

            }
            , 0);
        }
    }

    /**
     * Same dispatch as showMessage, for the parent's variant that keeps its message on screen.
     */
    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.showIndefiniteMessage(message);
                }

            }
            , 0);
        }
    }

    /**
     * The permission event object is captured and passed unchanged to the parent on the main
     * thread.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.onRequestPermissionEvent(event);
                }

            }
            , 0);
        }
    }

    /**
     * Upload quota events may arrive on any thread; the parent's handler always runs on the main
     * thread, inline when possible.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent uploadQuotaEvent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(uploadQuotaEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.onUploadQuotaEvent(uploadQuotaEvent);
                }

            }
            , 0);
        }
    }

    /**
     * No arguments are captured, so a posted call runs with whatever activity state holds when it
     * reaches the front of the queue.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.onUpdateAppEvent();
                }

            }
            , 0);
        }
    }

    /**
     * Two nested main-thread checks wrap the parent call. On the main thread the inner check
     * passes as well and the parent runs inline. Otherwise the call is posted, and when it runs it
     * checks again, running inline because posted tasks run on the main looper.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent offlineModeEvent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.onOfflineModeEvent(offlineModeEvent);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MyLibraryAlbumDetailActivity_ .super.onOfflineModeEvent(offlineModeEvent);
                    }

                }
                , 0);
            }
        } else {
            // The posted Runnable repeats the thread check before calling the parent.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        MyLibraryAlbumDetailActivity_ .super.onOfflineModeEvent(offlineModeEvent);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                MyLibraryAlbumDetailActivity_ .super.onOfflineModeEvent(offlineModeEvent);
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
     * Hiding a given snackbar is routed to the main thread; the same instance is passed through.
     */
    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(bar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.hideSnackbar(bar);
                }

            }
            , 0);
        }
    }

    /**
     * This overload takes a subscription and a balance string; the separate updateUi(UserRelease)
     * overload handles the release itself.
     */
    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.updateUi(subscription, balance);
                }

            }
            , 0);
        }
    }

    /**
     * Unlike the methods above, this always posts, even from the main thread, so the parent's
     * handler runs only after the current main-thread message finishes and the caller returns
     * first.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.onSubscriptionUpdatedEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted, so purchase handling never runs inside the caller's stack.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.onAlbumPurchasedEvent();
            }

        }
        , 0);
    }

    /**
     * Same always-post dispatch as onAlbumPurchasedEvent, for a track purchase.
     */
    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.onTrackPurchasedEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted, so login handling waits until the current main-thread work has finished.
     */
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.onUserLoggedInEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted with no arguments, the same as the login handler.
     */
    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.onTermsAndConditionsEvent();
            }

        }
        , 0);
    }

    /**
     * The upload status event is captured and delivered later, in post order relative to other
     * posted calls.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent uploadStatusUpdateEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.onUploadStatusUpdateEvent(uploadStatusUpdateEvent);
            }

        }
        , 0);
    }

    /**
     * Always posted; each wish-list change is queued separately and not merged.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent wishListChangedEvent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.onWishListChangedEvent(wishListChangedEvent);
            }

        }
        , 0);
    }

    /**
     * Example: a worker reporting queueSize 3 captures 3 and the parent later sees 3 on the main
     * thread; the same call made on the main thread runs immediately.
     */
    @Override
    public void onQueueChanged(final int queueSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(queueSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.onQueueChanged(queueSize);
                }

            }
            , 0);
        }
    }

    /**
     * The index is captured by value, so a posted update reports the index as of the call, even if
     * the queue moved on before it runs.
     */
    @Override
    public void onQueueIndexChanged(final int index) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(index);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.onQueueIndexChanged(index);
                }

            }
            , 0);
        }
    }

    /**
     * Always posted, even from a click handler on the main thread, so the icon updates after the
     * click handler returns.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.setShuffleIcon();
            }

        }
        , 0);
    }

    /**
     * Always posted, the same as setShuffleIcon.
     */
    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.setRepeatIcon();
            }

        }
        , 0);
    }

    /**
     * The same nested check-and-post structure as onOfflineModeEvent; on the main thread the new
     * state is applied inline, otherwise it is posted and applied when its turn comes.
     */
    @Override
    public void updatePlaybackState(final SongPlayer.State newState) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.updatePlaybackState(newState);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MyLibraryAlbumDetailActivity_ .super.updatePlaybackState(newState);
                    }

                }
                , 0);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        MyLibraryAlbumDetailActivity_ .super.updatePlaybackState(newState);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                MyLibraryAlbumDetailActivity_ .super.updatePlaybackState(newState);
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
     * Progress updates from a player thread are each posted separately, so fast updates queue up
     * in call order; on the main thread they apply at once.
     */
    @Override
    public void updateTrackProgress(final Track track, final long elapsed, final long duration) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, elapsed, duration);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.updateTrackProgress(track, elapsed, duration);
                }

            }
            , 0);
        }
    }

    /**
     * The same nested dispatch as updatePlaybackState, carrying both the catalog track and the
     * user's track.
     */
    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.updateTrackMetadata(track, userTrack);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {


                    @Override
                    public void run() {
                        MyLibraryAlbumDetailActivity_ .super.updateTrackMetadata(track, userTrack);
                    }

                }
                , 0);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        MyLibraryAlbumDetailActivity_ .super.updateTrackMetadata(track, userTrack);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {


                            @Override
                            public void run() {
                                MyLibraryAlbumDetailActivity_ .super.updateTrackMetadata(track, userTrack);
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
     * Package-private like the parent's method, so only classes in this package can reach this
     * override.
     */
    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.updatePlayerMetadata();
                }

            }
            , 0);
        }
    }

    /**
     * The no-argument form refreshes similar albums from state the parent already holds; the
     * list-taking overload further down receives fresh results.
     */
    @Override
    void updateSimilarAlbumsUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.updateSimilarAlbumsUi();
                }

            }
            , 0);
        }
    }

    /**
     * Always posted, so enabling the cast button happens after the current main-thread message.
     */
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.onEnableChromecastButtonEvent(event);
            }

        }
        , 0);
    }

    /**
     * Panel visibility changes are always posted and reach the parent in post order.
     */
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.onPlayerPanelVisibilityEvent(event);
            }

        }
        , 0);
    }

    /**
     * This no-argument variant always posts, unlike onOfflineModeEvent(OfflineModeEvent), which
     * runs inline on the main thread.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.onOfflineModeEvent();
            }

        }
        , 0);
    }

    /**
     * Always posted, so the parent's dialog is shown from a fresh main-thread message rather than
     * from inside the caller.
     */
    @Override
    public void showWarningDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.showWarningDialog();
            }

        }
        , 0);
    }

    /**
     * Takes the loaded user release; from a worker thread it is posted, otherwise applied inline.
     */
    @Override
    void updateUi(final UserRelease userRelease) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(userRelease);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.updateUi(userRelease);
                }

            }
            , 0);
        }
    }

    /**
     * Receives the more-by release list; worker threads can call this directly because the method
     * moves the work to the main thread itself.
     */
    @Override
    void updateMoreByUi(final List<Release> releaseList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateMoreByUi(releaseList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.updateMoreByUi(releaseList);
                }

            }
            , 0);
        }
    }

    /**
     * Always posted; the force flag is captured and passed to the parent unchanged.
     */
    @Override
    public void updateDownloadingUI(final boolean force) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyLibraryAlbumDetailActivity_ .super.updateDownloadingUI(force);
            }

        }
        , 0);
    }

    /**
     * The visibility int is passed through unchanged, so it must be one that the parent's handler
     * accepts.
     */
    @Override
    public void updateRelatedContentUi(final int visibility) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateRelatedContentUi(visibility);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.updateRelatedContentUi(visibility);
                }

            }
            , 0);
        }
    }

    /**
     * Similar artists arrive as a list that is handed to the parent on the main thread.
     */
    @Override
    void updateSimilarArtistsUi(final List<Artist> artistList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarArtistsUi(artistList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.updateSimilarArtistsUi(artistList);
                }

            }
            , 0);
        }
    }

    /**
     * The list-taking overload of updateSimilarAlbumsUi, dispatched the same way.
     */
    @Override
    void updateSimilarAlbumsUi(final List<Release> releaseList) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi(releaseList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.updateSimilarAlbumsUi(releaseList);
                }

            }
            , 0);
        }
    }

    /**
     * Download progress may arrive often from worker threads; each event is handled inline when on
     * the main thread and posted otherwise.
     */
    @Override
    public void onDownloadProgressEvent(final DownloadProgressEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onDownloadProgressEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.onDownloadProgressEvent(event);
                }

            }
            , 0);
        }
    }

    /**
     * Status changes follow the same inline-or-post rule as progress, so a status posted from a
     * worker waits behind progress events posted before it.
     */
    @Override
    public void onDownloadStatusEvent(final DownloadStatusEvent downloadStatusEvent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onDownloadStatusEvent(downloadStatusEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.onDownloadStatusEvent(downloadStatusEvent);
                }

            }
            , 0);
        }
    }

    /**
     * No event object is passed; the parent reacts to the album's removal from the device using
     * its own state.
     */
    @Override
    public void onAlbumDeletedFromDeviceEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAlbumDeletedFromDeviceEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.onAlbumDeletedFromDeviceEvent();
                }

            }
            , 0);
        }
    }

    /**
     * The saved-review event is handed to the parent on the main thread.
     */
    @Override
    public void onReviewSavedEvent(final ReviewSavedEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onReviewSavedEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.onReviewSavedEvent(event);
                }

            }
            , 0);
        }
    }

    /**
     * The removal event is captured and passed unchanged to the parent.
     */
    @Override
    public void onTrackRemovedFromDeviceEvent(final TrackRemovedFromDeviceEvent trackRemovedFromDeviceEvent) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onTrackRemovedFromDeviceEvent(trackRemovedFromDeviceEvent);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.onTrackRemovedFromDeviceEvent(trackRemovedFromDeviceEvent);
                }

            }
            , 0);
        }
    }

    /**
     * Release metadata changes reach the parent with no payload, inline on the main thread or
     * posted otherwise.
     */
    @Override
    public void onReleaseMetadataUpdatedEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onReleaseMetadataUpdatedEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.onReleaseMetadataUpdatedEvent();
                }

            }
            , 0);
        }
    }

    /**
     * Same dispatch as the release metadata handler, for track metadata.
     */
    @Override
    public void onTrackMetadataUpdatedEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onTrackMetadataUpdatedEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    MyLibraryAlbumDetailActivity_ .super.onTrackMetadataUpdatedEvent();
                }

            }
            , 0);
        }
    }

    /**
     * Returns at once; the parent's loadSubscription runs as a BackgroundExecutor task with no
     * delay, so it must not touch views directly except through the main-thread methods above.
     */
    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The refresh flag is captured and passed to the parent inside the task.
                    MyLibraryAlbumDetailActivity_ .super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    // Any Throwable from the parent is handed to the process's default
                    // uncaught-exception handler, so a failed load is reported the way an uncaught
                    // crash would be instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // Each loader gets its own task id string, here load_similar_albums, which distinguishes
        // its task from the others in BackgroundExecutor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0, "") {


            @Override
            public void execute() {
                try {
                    MyLibraryAlbumDetailActivity_ .super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Loads the user release in the background; the results come back to the screen through the
     * update methods, which hop to the main thread themselves.
     */
    @Override
    void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("library_load_user_release", 0, "") {


            @Override
            public void execute() {
                try {
                    MyLibraryAlbumDetailActivity_ .super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The release is captured and handed to the parent's more-by loader on the worker.
     */
    @Override
    void loadMoreBy(final Release release) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("library_load_more_by", 0, "") {


            @Override
            public void execute() {
                try {
                    MyLibraryAlbumDetailActivity_ .super.loadMoreBy(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Review loading runs in its own task and reports failures the same way as the other loaders.
     */
    @Override
    void loadReleaseReviews(final Release release) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_release_reviews", 0, "") {


            @Override
            public void execute() {
                try {
                    MyLibraryAlbumDetailActivity_ .super.loadReleaseReviews(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * No argument is captured, so the parent must take the release to search from its own fields.
     */
    @Override
    void loadSimilarArtists() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("library_load_similar_artists", 0, "") {


            @Override
            public void execute() {
                try {
                    MyLibraryAlbumDetailActivity_ .super.loadSimilarArtists();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * The no-argument similar-albums loader uses a task id separate from
     * loadSimilarAlbumsForRelease.
     */
    @Override
    void loadSimilarAlbums() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("library_load_similar_albums", 0, "") {


            @Override
            public void execute() {
                try {
                    MyLibraryAlbumDetailActivity_ .super.loadSimilarAlbums();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this activity and starts it from either a Context or a support
     * Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when non-null it takes precedence in
         * startForResult.
         */
        private Fragment fragmentSupport_;

        /**
         * The Context constructor leaves fragmentSupport_ null, so results go to the Activity or
         * are not requested at all.
         */
        public IntentBuilder_(Context context) {
            super(context, MyLibraryAlbumDetailActivity_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is created, or getActivity returns null.
            super(fragment.getActivity(), MyLibraryAlbumDetailActivity_ .class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses how to start: through the fragment so that its onActivityResult receives the
         * result, through ActivityCompat when the context is an Activity, or as a plain start
         * otherwise.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // This path does not pass lastOptions, so any start options set on the builder are
                // not used when launching from a fragment.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    // Example: with requestCode 5 and an Activity context, the result comes back
                    // to that Activity with code 5, and lastOptions is passed along.
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so the request code is
                    // dropped and the screen is simply started.
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the builder's context, not the fragment.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the id under RELEASE_ID_EXTRA as a Long, which injectExtras_ reads back with
         * getSerializable; passing null still sets the key, so injection then sets releaseId to
         * null.
         */
        public MyLibraryAlbumDetailActivity_ .IntentBuilder_ releaseId(Long releaseId) {
            return ((MyLibraryAlbumDetailActivity_ .IntentBuilder_) super.extra(RELEASE_ID_EXTRA, releaseId));
        }

    }

}
