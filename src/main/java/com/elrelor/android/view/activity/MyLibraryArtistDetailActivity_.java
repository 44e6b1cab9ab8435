/*
 * Adds to MyLibraryArtistDetailActivity the wiring it relies on: string resources, shared helper
 * instances, view references, click handlers and the artistId extra. It also reroutes many of its
 * methods onto the main thread or a background executor. onCreate makes its own
 * OnViewChangedNotifier the current one and runs init_ before super.onCreate. It then restores the
 * previous notifier and sets the layout. Each setContentView overload fires the notifier, which
 * calls onViewChanged to look up views, attach listeners and finally call afterViewsInjection.
 * IntentBuilder_ builds the launching Intent and stores the artist id under the same key that
 * injectExtras_ reads back.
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

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.AccountController_;
import com.elrelor.android.controller.AlgoliaController_;
import com.elrelor.android.controller.BillingController_;
import com.elrelor.android.controller.CatalogController_;
import com.elrelor.android.controller.SubscriptionController_;
import com.elrelor.android.controller.UserController_;
import com.elrelor.android.controller.model.Subscription;
import com.elrelor.android.eMusic_;
import com.elrelor.android.eventbus.event.AlbumDeletedFromDeviceEvent;
import com.elrelor.android.eventbus.event.AlbumRemovedFromDeviceEvent;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.EnableChromecastButton;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlayerPanelVisibilityEvent;
import com.elrelor.android.eventbus.event.RequestPermissionEvent;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.eventbus.event.TrackDeletedFromDeviceEvent;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
import com.elrelor.android.eventbus.event.UploadQuotaEvent;
import com.elrelor.android.eventbus.event.UploadStatusUpdateEvent;
import com.elrelor.android.eventbus.event.UserArtistSavedEvent;
import com.elrelor.android.eventbus.event.WishListChangedEvent;
import com.elrelor.android.filesystem.MediaScanner_;
import com.elrelor.android.persistence.AccountDAO_;
import com.elrelor.android.persistence.LibraryDAO_;
import com.elrelor.android.persistence.QueueDAO_;
import com.elrelor.android.persistence.model.Artist;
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
import com.elrelor.android.util.LibraryUtils_;
import com.elrelor.android.util.LocalStatisticsReporter_;
import com.elrelor.android.util.LocalyticsReporter_;
import com.elrelor.android.util.SharedPreferencesHelper_;
import com.elrelor.android.view.adapter.AlbumCardAdapter_;
import com.elrelor.android.view.adapter.ArtistAdapter_;
import com.elrelor.android.view.widget.CustomNestedScrollView;
import com.elrelor.android.view.widget.CustomViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyLibraryArtistDetailActivity_
        extends MyLibraryArtistDetailActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Extras key read by injectExtras_. IntentBuilder_.artistId writes the literal "artistId", so
     * that literal and this constant must stay equal or the id set by a caller will never reach
     * the artistId field.
     */
    public final static String ARTIST_ID_EXTRA = "artistId";
    /**
     * Per-activity notifier. Listeners register on it while init_ runs, and the setContentView
     * overrides fire it once the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for getBean and putBean, keyed by class. Putting a second bean for the same
     * class replaces the first, and a class that was never put yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the static current one for the duration of init_ and
        // super.onCreate. Any registerOnViewChangedListener call in that window, including the one
        // in init_, then lands on onViewChangedNotifier_. The prior notifier is kept so it can be
        // put back.
        OnViewChangedNotifier previousNotifier_ =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ has to run before super.onCreate, so the strings, helper instances and artistId
        // are already assigned when the base class's onCreate code reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so that later registrations made outside this activity's
        // creation do not attach to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // The layout is set after super.onCreate. Through the override below, this fires
        // onViewChanged, so view fields and click listeners are only non-null from this point on.
        setContentView(R.layout.activity_my_library_artist_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns to. A view of the wrong class fails
        // with ClassCastException at the assignment, and an id missing from the layout gives null.
        return ((T) findViewById(id));
    }

    /**
     * Runs once per onCreate, in this order: listener registration, string lookups, helper
     * instances, then extras. Nothing here touches views, because the layout is not set yet.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // Registers this activity for onViewChanged on the notifier that onCreate just made
        // current, which is onViewChangedNotifier_ and not any other activity's.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All user-facing strings below are read from resources once, at creation, and kept in
        // fields. They reflect the configuration the activity was created with.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(R.string.upload_finished);
        noFilesFound = resources_.getString(R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        albumSizeStr = resources_.getString(R.string.album_size);
        albumsSizeStr = resources_.getString(R.string.albums_size);
        trackSizeStr = resources_.getString(R.string.track_size_uppercase);
        tracksSizeStr = resources_.getString(R.string.tracks_size);
        albumsStr = resources_.getString(R.string.albums_count);
        loadingArtist = resources_.getString(R.string.loading_artist);
        thanksForRateAndReview = resources_.getString(R.string.thanks_for_rate_and_review);
        thanksForRate = resources_.getString(R.string.thanks_for_rate);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        // This instance comes from a no-argument getInstance, while every other helper below
        // receives this activity as its Context.
        eMusic = eMusic_.getInstance();
        // Each helper is fetched through its getInstance_ factory with this activity as context.
        // Whether a factory returns a shared or a fresh object depends on that class, not on this
        // code.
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
        // Obtained by its own getInstance_ call with a null second argument. albumCardAdapter
        // further down uses a separate call of the same form, so each field holds whatever its own
        // call returned.
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        userController = UserController_.getInstance_(this);
        algoliaController = AlgoliaController_.getInstance_(this);
        albumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        artistAdapter = ArtistAdapter_.getInstance_(this, null);
        libraryDAO = LibraryDAO_.getInstance_(this);
        libraryUtils = LibraryUtils_.getInstance_(this);
        localStatisticsReporter = LocalStatisticsReporter_.getInstance_(this);
        // Extras are read last, after every helper field is assigned, so artistId is the final
        // value set before super.onCreate runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Parent sets the content first so the views exist. Only then does the notifier run
        // onViewChanged, which needs findViewById to succeed.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(
            View view,
            ViewGroup.LayoutParams params) {
        // Same contract as the layout-id overload: any content set through this path also rebinds
        // the view fields and reattaches listeners.
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        // Same as the other overloads. Each call to any setContentView variant reruns
        // onViewChanged and therefore afterViewsInjection.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for launching this screen from any Context. Chain artistId on the returned
     * builder before starting, or the new activity gets no id extra.
     */
    public static MyLibraryArtistDetailActivity_.IntentBuilder_ intent(Context context) {
        return new MyLibraryArtistDetailActivity_.IntentBuilder_(context);
    }

    /**
     * Variant for a support Fragment. The builder then starts the activity through the fragment,
     * so a result goes back to that fragment.
     */
    public static MyLibraryArtistDetailActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment fragmentSupport) {
        return new MyLibraryArtistDetailActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored value. It returns null when no bean was put for beanClass.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every view field by id. Ids absent from the current layout leave their field null,
        // and the listener blocks below check for null before attaching anything.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        menu = ((ListView) hasViews.internalFindViewById(R.id.menu));
        drawer = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        navigationView = ((NavigationView) hasViews.internalFindViewById(R.id.nav_view));
        fullName = ((TextView) hasViews.internalFindViewById(R.id.full_name));
        plan = ((TextView) hasViews.internalFindViewById(R.id.plan));
        credits = ((TextView) hasViews.internalFindViewById(R.id.credits));
        creditsLabel = ((TextView) hasViews.internalFindViewById(R.id.credits_label));
        buyExtraCredit = ((androidx.appcompat.widget.AppCompatButton) hasViews.internalFindViewById(R.id.buy_extra_credit));
        creditSection = ((LinearLayout) hasViews.internalFindViewById(R.id.credit_section));
        fullPlayerScrollView = ((CustomNestedScrollView) hasViews.internalFindViewById(R.id.full_player_scroll_view));
        miniPlayer = ((FrameLayout) hasViews.internalFindViewById(R.id.mini_player));
        headerFullPlayer = ((RelativeLayout) hasViews.internalFindViewById(R.id.header_full_player));
        playerControls = ((LinearLayout) hasViews.internalFindViewById(R.id.player_controls));
        slidingLayout = ((com.sothree.slidinguppanel.SlidingUpPanelLayout) hasViews.internalFindViewById(R.id.sliding_layout));
        miniPlayerPager = ((CustomViewPager) hasViews.internalFindViewById(R.id.mini_player_pager));
        queuePager = ((CustomViewPager) hasViews.internalFindViewById(R.id.queue_pager));
        arrow = ((ImageButton) hasViews.internalFindViewById(R.id.arrow));
        nowPlaying = ((TextView) hasViews.internalFindViewById(R.id.now_playing));
        subtitlePlayer = ((TextView) hasViews.internalFindViewById(R.id.subtitle_player));
        // relatedContainer and fullPlayerSimilarAlbumsSection are kept as plain View, so the
        // generic internalFindViewById infers View and no cast is applied.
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
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar));
        collapsingToolbarLayout = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.toolbar_layout));
        cover = ((ImageView) hasViews.internalFindViewById(R.id.cover));
        artistName = ((TextView) hasViews.internalFindViewById(R.id.artist_name));
        artistSubtitle = ((TextView) hasViews.internalFindViewById(R.id.artist_subtitle));
        albumList = ((RecyclerView) hasViews.internalFindViewById(R.id.album_list));
        seeAllAlbums = ((androidx.appcompat.widget.AppCompatButton) hasViews.internalFindViewById(R.id.see_all_albums));
        similarArtistsHeader = ((RelativeLayout) hasViews.internalFindViewById(R.id.similar_artists_header));
        similarArtistsCard = ((CardView) hasViews.internalFindViewById(R.id.similar_artists_card));
        similarArtistsTitle = ((TextView) hasViews.internalFindViewById(R.id.similar_artists_title));
        collapseSimilarArtists = ((ImageButton) hasViews.internalFindViewById(R.id.collapse_similar_artists));
        similarArtistsExpandableLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.similar_artists_expandable_layout));
        similarArtistsList = ((RecyclerView) hasViews.internalFindViewById(R.id.similar_artists_list));
        playAll = ((LinearLayout) hasViews.internalFindViewById(R.id.play_all));
        shuffleAll = ((LinearLayout) hasViews.internalFindViewById(R.id.shuffle_all));
        // Each click handler only forwards to a method of the base class. The null guard lets a
        // layout omit any of these views without a NullPointerException here.
        if (buyExtraCredit != null) {
            buyExtraCredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onBuyExtraCredit();
                }
            });
        }
        if (next != null) {
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onNext();
                }
            });
        }
        if (previous != null) {
            previous.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onPrevious();
                }
            });
        }
        if (playPause != null) {
            playPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onPlayPause();
                }
            });
        }
        // The track title in the player is clickable and forwards to onTrackNameClick, and the
        // artist name below forwards to onArtistNameClick.
        if (trackName != null) {
            trackName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onTrackNameClick();
                }
            });
        }
        if (artistNamePlayer != null) {
            artistNamePlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onArtistNameClick();
                }
            });
        }
        // The arrow button forwards to onArrowClick. The view itself is looked up from R.id.arrow
        // above.
        if (arrow != null) {
            arrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onArrowClick();
                }
            });
        }
        if (volume != null) {
            volume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onVolumeClick();
                }
            });
        }
        if (queueIcon != null) {
            queueIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onQueueClick();
                }
            });
        }
        if (shuffle != null) {
            shuffle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onShuffleClick();
                }
            });
        }
        // The repeat field is bound from R.id.repeatAll, not from an id named repeat, so a layout
        // change must keep that id.
        if (repeat != null) {
            repeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onRepeatClick();
                }
            });
        }
        // relatedContainer is a plain View here, and its whole area becomes the click target for
        // onRelatedContentClick.
        if (relatedContainer != null) {
            relatedContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onRelatedContentClick();
                }
            });
        }
        // The play-all and shuffle-all rows are LinearLayouts used as buttons, forwarding to
        // onClickPlayAll and onShuffleAll.
        if (playAll != null) {
            playAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onClickPlayAll();
                }
            });
        }
        if (shuffleAll != null) {
            shuffleAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onShuffleAll();
                }
            });
        }
        if (seeAllAlbums != null) {
            seeAllAlbums.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.onClickSeeAllAlbums();
                }
            });
        }
        // A click on the similar-artists header calls expandSimilarArtistsHeader, while the
        // collapse button below calls expandSimilarArtists. The two targets are different methods.
        if (similarArtistsHeader != null) {
            similarArtistsHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.expandSimilarArtistsHeader();
                }
            });
        }
        if (collapseSimilarArtists != null) {
            collapseSimilarArtists.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLibraryArtistDetailActivity_.this.expandSimilarArtists();
                }
            });
        }
        // Runs only after every field above is assigned and every listener attached, so
        // afterViewsInjection can rely on them. It runs again on each later setContentView call.
        afterViewsInjection();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras. That case and a missing key
        // both leave artistId at whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ARTIST_ID_EXTRA)) {
                // Read as a String, so the caller must supply a String under this key;
                // IntentBuilder_.artistId does exactly that.
                artistId = extras_.getString(ARTIST_ID_EXTRA);
            }
        }
    }

    /**
     * Fluent builder for the Intent that opens this activity. The inherited extra, options and
     * start methods fill the intent, and this subclass adds the typed artistId setter and
     * fragment-aware starting.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<MyLibraryArtistDetailActivity_.IntentBuilder_> {
        /**
         * Set only by the Fragment constructor. It stays null for the Context constructor, which
         * makes startForResult fall back to the context.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyLibraryArtistDetailActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The fragment's activity is used as the Context, so the fragment must be attached for
            // getActivity to return a usable Context.
            super(fragment.getActivity(), MyLibraryArtistDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting for a result takes one of three routes. A fragment delivers the result to
            // the fragment. An Activity context goes through ActivityCompat, which also passes the
            // stored lastOptions bundle. Any other Context uses plain startActivity, where
            // requestCode is ignored and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned object is built on the builder's context whichever route was taken.
            return new PostActivityStarter(context);
        }

        public MyLibraryArtistDetailActivity_.IntentBuilder_ artistId(String artistId) {
            // Stores the id under "artistId" and returns this builder for chaining. A null id is
            // stored as a null String, and injectExtras_ then copies that null into the field
            // because the key is present.
            return super.extra("artistId", artistId);
        }

    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent also re-reads the extras, so artistId follows the newest intent
        // whenever setIntent is called. If the new intent lacks the key, the old id stays.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showProgress(final String message) {
        // Shared pattern for view-touching methods: on the main looper's thread the base method
        // runs synchronously. From any other thread it is posted to the main thread with zero
        // delay and empty id, so the call returns before the progress UI appears.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.showProgress(message);
                }
            }, 0);
        }
    }

    @Override
    public void dismissProgress() {
        // Same main-thread routing as showProgress. A dismiss posted from a background thread runs
        // after work already queued on the main thread, so it cannot overtake an earlier posted
        // showProgress.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.dismissProgress();
                }
            }, 0);
        }
    }

    @Override
    public void showMessage(final String message) {
        // Same routing. The message is a final parameter so the posted runnable captures the value
        // given at call time.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.showMessage(message);
                }
            }, 0);
        }
    }

    @Override
    public void showIndefiniteMessage(final String message) {
        // Same routing as showMessage, for the base class's indefinite variant.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.showIndefiniteMessage(message);
                }
            }, 0);
        }
    }

    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent inInvoked) {
        // Same routing. The permission event object is captured as it is and handed to the base
        // method on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(inInvoked);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.onRequestPermissionEvent(inInvoked);
                }
            }, 0);
        }
    }

    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent inInvoked) {
        // Same routing for upload-quota events, so background event delivery still reaches the
        // main thread before any UI work in the base method.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(inInvoked);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.onUploadQuotaEvent(inInvoked);
                }
            }, 0);
        }
    }

    @Override
    public void onUpdateAppEvent() {
        // No-argument event handler with the same check-then-post routing.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.onUpdateAppEvent();
                }
            }, 0);
        }
    }

    @Override
    public void onOfflineModeEvent(final OfflineModeEvent minInvoked) {
        // Two layers of thread checks. On the main thread both checks pass and the base method
        // runs directly. From another thread the outer else posts a runnable, and inside that
        // runnable the check is made again before calling the base method. Either way the base
        // handler is reached on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.onOfflineModeEvent(minInvoked);

            } else {
                org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        MyLibraryArtistDetailActivity_.super.onOfflineModeEvent(minInvoked);
                    }
                }, 0);
            }

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        MyLibraryArtistDetailActivity_.super.onOfflineModeEvent(minInvoked);
                    } else {
                        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                            @Override
                            public void run() {
                                MyLibraryArtistDetailActivity_.super.onOfflineModeEvent(minInvoked);
                            }
                        }, 0);
                    }
                }
            }, 0);
        }
    }

    @Override
    public void hideSnackbar(final Snackbar bar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Same routing. The Snackbar reference is captured and hidden by the base method on
            // the main thread.
            super.hideSnackbar(bar);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.hideSnackbar(bar);
                }
            }, 0);
        }
    }

    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Same routing. The subscription and balance are captured together, so the posted
            // update shows the pair passed in the same call.
            super.updateUi(subscription, balance);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.updateUi(subscription, balance);
                }
            }, 0);
        }
    }

    @Override
    public void onSubscriptionUpdatedEvent() {
        // Unlike the check-then-post wrappers, this one posts even when already on the main
        // thread. The base handler therefore never runs synchronously inside the caller, only on a
        // later main-loop pass. The purchase, login, terms, upload-status and wish-list handlers
        // below behave the same way.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistDetailActivity_.super.onSubscriptionUpdatedEvent();
            }
        }, 0);
    }

    @Override
    public void onAlbumPurchasedEvent() {
        // Always posted to the main thread, never run inline, like onSubscriptionUpdatedEvent.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistDetailActivity_.super.onAlbumPurchasedEvent();
            }
        }, 0);
    }

    @Override
    public void onTrackPurchasedEvent() {
        // Always posted, so several purchase events arriving together are handled one per posted
        // task, in posting order.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistDetailActivity_.super.onTrackPurchasedEvent();
            }
        }, 0);
    }

    @Override
    public void onUserLoggedInEvent() {
        // Always posted to the main thread before the base login handler runs.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistDetailActivity_.super.onUserLoggedInEvent();
            }
        }, 0);
    }

    @Override
    public void onTermsAndConditionsEvent() {
        // Always posted to the main thread before the base terms handler runs.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistDetailActivity_.super.onTermsAndConditionsEvent();
            }
        }, 0);
    }

    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent inInvoked) {
        // Always posted. The event object is captured and passed unchanged to the base handler.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistDetailActivity_.super.onUploadStatusUpdateEvent(inInvoked);
            }
        }, 0);
    }

    @Override
    public void onWishListChangedEvent(final WishListChangedEvent inInvoked) {
        // Always posted. The event object is captured and passed unchanged to the base handler.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistDetailActivity_.super.onWishListChangedEvent(inInvoked);
            }
        }, 0);
    }

    @Override
    public void onQueueChanged(final int newSize) {
        // Check-then-post routing. The size is copied into a final int, so a posted call reports
        // the size at the time of the call even if the queue changes before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.onQueueChanged(newSize);
                }
            }, 0);
        }
    }

    @Override
    public void onQueueIndexChanged(final int newIndex) {
        // Same routing as onQueueChanged, with the new index captured at call time.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(newIndex);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.onQueueIndexChanged(newIndex);
                }
            }, 0);
        }
    }

    @Override
    public void setShuffleIcon() {
        // Always posted, even from the main thread, so the icon is refreshed on a later main-loop
        // pass rather than inside the caller.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistDetailActivity_.super.setShuffleIcon();
            }
        }, 0);
    }

    @Override
    public void setRepeatIcon() {
        // Always posted, in the same way as setShuffleIcon.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistDetailActivity_.super.setRepeatIcon();
            }
        }, 0);
    }

    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        // Check-then-post routing. The state value is captured, so a post made from a player
        // thread applies that state even if playback has moved on when it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlaybackState(state);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.updatePlaybackState(state);
                }
            }, 0);
        }
    }

    @Override
    public void updateTrackProgress(final Track track, final long progress, final long duration) {
        // Same routing. The track, progress and duration are captured together, so the posted
        // update shows one consistent snapshot. Several posts run in the order they were made.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, progress, duration);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.updateTrackProgress(track, progress, duration);
                }
            }, 0);
        }
    }

    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        // Same routing. The track and userTrack are captured as references, not copied.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.updateTrackMetadata(track, userTrack);
                }
            }, 0);
        }
    }

    @Override
    void updatePlayerMetadata() {
        // Package-private override with the same check-then-post routing, so calls from background
        // work reach the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.updatePlayerMetadata();
                }
            }, 0);
        }
    }

    @Override
    void updateSimilarAlbumsUi() {
        // Same routing. loadSimilarAlbumsForRelease runs on a background thread, and this wrapper
        // lets a refresh requested from there reach the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.updateSimilarAlbumsUi();
                }
            }, 0);
        }
    }

    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton inInvoked) {
        // Always posted to the main thread, like the other always-post handlers above.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistDetailActivity_.super.onEnableChromecastButtonEvent(inInvoked);
            }
        }, 0);
    }

    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent inInvoked) {
        // Always posted. The panel-visibility event is captured and applied on a later main-loop
        // pass.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistDetailActivity_.super.onPlayerPanelVisibilityEvent(inInvoked);
            }
        }, 0);
    }

    @Override
    public void onOfflineModeEvent() {
        // The no-argument overload always posts, unlike the event-argument overload above, which
        // checks the thread first.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MyLibraryArtistDetailActivity_.super.onOfflineModeEvent();
            }
        }, 0);
    }

    @Override
    void addReleaseToQueue(final List<UserTrack> userTrackList, final boolean shuffle) {
        // Check-then-post routing. The list is captured by reference, so changes made to it by the
        // caller before a posted call runs are visible to the base method.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.addReleaseToQueue(userTrackList, shuffle);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.addReleaseToQueue(userTrackList, shuffle);
                }
            }, 0);
        }
    }

    @Override
    void updateArtistUi(final UserArtist userArtist) {
        // Same routing. It can be called from the background loadArtist task, and the artist UI
        // update still happens on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateArtistUi(userArtist);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.updateArtistUi(userArtist);
                }
            }, 0);
        }
    }

    @Override
    void updateAlbumsUi(final int releaseCount, final List<UserRelease> userReleaseList) {
        // Same routing. The count and list are captured together, so a posted update shows the
        // pair from one call.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateAlbumsUi(releaseCount, userReleaseList);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.updateAlbumsUi(releaseCount, userReleaseList);
                }
            }, 0);
        }
    }

    @Override
    void updateSimilarArtistsUi(final List<Artist> artistList) {
        // Same routing. The list of similar artists is captured by reference and applied on the
        // main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarArtistsUi(artistList);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.updateSimilarArtistsUi(artistList);
                }
            }, 0);
        }
    }

    @Override
    public void onDownloadProgressEvent(final DownloadProgressEvent inInvoked) {
        // Same routing. Frequent progress events from a download thread each become a separate
        // posted call, run in arrival order.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onDownloadProgressEvent(inInvoked);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.onDownloadProgressEvent(inInvoked);
                }
            }, 0);
        }
    }

    @Override
    public void onReleaseMetadataUpdatedEvent() {
        // Same routing, for a no-argument event handler.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onReleaseMetadataUpdatedEvent();

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.onReleaseMetadataUpdatedEvent();
                }
            }, 0);
        }
    }

    @Override
    public void showError(final String message) {
        // Same routing. The error text is captured at call time.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showError(message);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.showError(message);
                }
            }, 0);
        }
    }

    @Override
    public void onEventTrackDeleted(final TrackDeletedFromDeviceEvent inInvoked) {
        // Same routing for a single track deleted from the device.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onEventTrackDeleted(inInvoked);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.onEventTrackDeleted(inInvoked);
                }
            }, 0);
        }
    }

    @Override
    public void onAlbumDeletedFromDevice(final AlbumDeletedFromDeviceEvent inInvoked) {
        // Same routing for a whole album deleted from the device.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAlbumDeletedFromDevice(inInvoked);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.onAlbumDeletedFromDevice(inInvoked);
                }
            }, 0);
        }
    }

    @Override
    public void onUserArtistSavedEvent(final UserArtistSavedEvent inInvoked) {
        // Same routing for a saved user-artist event.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUserArtistSavedEvent(inInvoked);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.onUserArtistSavedEvent(inInvoked);
                }
            }, 0);
        }
    }

    @Override
    public void onAlbumRemovedFromDeviceEvent(final AlbumRemovedFromDeviceEvent inInvoked) {
        // Same routing for an album removed from the device.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onAlbumRemovedFromDeviceEvent(inInvoked);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.onAlbumRemovedFromDeviceEvent(inInvoked);
                }
            }, 0);
        }
    }

    @Override
    public void onTrackRemovedFromDeviceEvent(final TrackRemovedFromDeviceEvent inInvoked) {
        // Same routing for a track removed from the device.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onTrackRemovedFromDeviceEvent(inInvoked);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.onTrackRemovedFromDeviceEvent(inInvoked);
                }
            }, 0);
        }
    }

    @Override
    public void onReviewSavedEvent(final ReviewSavedEvent inInvoked) {
        // Same routing for a saved review event.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onReviewSavedEvent(inInvoked);

        } else {
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    MyLibraryArtistDetailActivity_.super.onReviewSavedEvent(inInvoked);
                }
            }, 0);
        }
    }

    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        // The base load runs on BackgroundExecutor, and this call returns at once. The task has
        // empty id and serial and zero delay. Any Throwable is handed to the default uncaught
        // exception handler rather than dropped inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryArtistDetailActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // Background task with id "load_similar_albums" and no delay. A non-empty id lets
        // BackgroundExecutor.cancelAll cancel it by that id. Failures go to the default uncaught
        // exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryArtistDetailActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadAllTracks(final boolean shuffle) {
        // Runs on BackgroundExecutor under its own id. The base method can hand its tracks to
        // addReleaseToQueue, which is wrapped above to reach the main thread. Any Throwable goes
        // to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("library_artist_load_all_tracks", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryArtistDetailActivity_.super.loadAllTracks(shuffle);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadArtist() {
        // Background task under its own id. Because updateArtistUi is wrapped to reach the main
        // thread, the base method can call it from this task.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("library_artist_load_artist", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryArtistDetailActivity_.super.loadArtist();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadAlbums() {
        // Background task under its own id, paired with updateAlbumsUi, which is wrapped to reach
        // the main thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("library_artist_load_albums", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryArtistDetailActivity_.super.loadAlbums();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSimilarArtists() {
        // Background task under its own id, paired with updateSimilarArtistsUi, which is wrapped
        // to reach the main thread. Failures go to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("library_artist_load_similar_artists", 0L, "") {
            @Override
            public void execute() {
                try {
                    MyLibraryArtistDetailActivity_.super.loadSimilarArtists();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
