/*
 * Extends the artist-detail screen with the AndroidAnnotations wiring it relies on. Before the
 * superclass's onCreate runs, resource strings, shared helper instances and the launch extra are
 * written into inherited fields. Once a layout is set, views are looked up and click listeners are
 * attached. UI-facing calls are sent to the main thread through UiThreadExecutor: some only when
 * the caller is on another thread, others always. The load methods hand the inherited work to
 * BackgroundExecutor. The nested IntentBuilder_ writes the artist id under the same key that
 * injectExtras_ reads back, and onCreate must run injection, then the superclass, then the layout.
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
import androidx.cardview.widget.CardView;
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
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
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
 * Adds a bean map, view lookup and a view-change listener on top of ArtistDetailActivity.
 * IntentBuilder_ targets this class because the injection and thread routing live here, not in the
 * superclass.
 */
public final class ArtistDetailActivity_ extends ArtistDetailActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Intent key for the artist id. IntentBuilder_.artistId writes it and injectExtras_ reads it,
     * so both sides must keep using this one constant.
     */
    public final static String ARTIST_ID_EXTRA = "artistId";
    /**
     * Notifier owned by this activity. It is made current during injection so that listeners
     * registered then hear about layout changes, and every setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored through putBean, keyed by class. There is one entry per class, so a second
     * put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one. Registrations made during init_ and
        // during the superclass's onCreate attach to it, and the notifier that was current before
        // is kept so it can be restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate so that the superclass already has the resource
        // strings, helper instances and artistId when it starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so that listeners registered later by unrelated objects
        // do not end up on this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires the notifier, which calls onViewChanged to bind views and
        // attach listeners. Until a layout has been set, the view fields have not been assigned by
        // this class.
        setContentView(R.layout.activity_artist_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged reaches this lookup through HasViews. It searches the current content
        // view, so any id missing from the layout comes back as null.
        return findViewById(id);
    }

    /**
     * Fills every field that needs only a Context, in this order: localized strings, then helper
     * and adapter instances, then launch extras. It also registers this activity with the notifier
     * that onCreate has just made current.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = getResources();
        // Registers with whichever notifier is current, which onCreate has set to
        // onViewChangedNotifier_. Calling init_ from anywhere else would attach this activity to a
        // different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Each string is read from resources once, here, and kept in a field for the superclass to
        // use later.
        uploadOverQuota = resources_.getString(R.string.upload_quota_reached_snackbar);
        getUploadOverQuotaUnknown = resources_.getString(R.string.upload_quota_reached_unknown_limit_snackbar);
        uploadFinished = resources_.getString(R.string.upload_finished);
        noFilesFound = resources_.getString(R.string.no_files_found);
        extraCreditNowOnSaleStr = resources_.getString(R.string.extra_credit_now_on_sale);
        buyExtraCreditNowStr = resources_.getString(R.string.buy_extra_credit_now);
        lowBalanceBuyExtraCreditStr = resources_.getString(R.string.low_balance_buy_extra_credit);
        albumByArtist = resources_.getString(R.string.album_by_artist);
        reviewRewardMessage = resources_.getString(R.string.review_reward_message);
        albumsStr = resources_.getString(R.string.albums_count);
        appearsOnStr = resources_.getString(R.string.appears_on_count);
        albumSizeStr = resources_.getString(R.string.album_size);
        albumsSizeStr = resources_.getString(R.string.albums_size);
        trackSizeStr = resources_.getString(R.string.track_size_uppercase);
        tracksSizeStr = resources_.getString(R.string.tracks_size);
        artistNameBio = resources_.getString(R.string.artist_name_bio);
        thanksForRateAndReview = resources_.getString(R.string.thanks_for_rate_and_review);
        thanksForRate = resources_.getString(R.string.thanks_for_rate);
        unexpectedErrorTryAgain = resources_.getString(R.string.unexpected_error_try_again);
        // eMusic_ is obtained without a Context, unlike the helpers and controllers below, which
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
        // Adapters are obtained with a null second argument. The three album-card fields each get
        // their own call, one per list: the full player's similar albums, the artist's albums and
        // the appears-on list.
        fullPlayerSimilarAlbumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        catalogController = CatalogController_.getInstance_(this);
        algoliaController = AlgoliaController_.getInstance_(this);
        albumCardAdapter = AlbumCardAdapter_.getInstance_(this, null);
        appearsOnAdapter = AlbumCardAdapter_.getInstance_(this, null);
        trackAdapter = TrackAdapter_.getInstance_(this, null);
        artistAdapter = ArtistAdapter_.getInstance_(this, null);
        // Extras are injected last, so artistId is already filled in when super.onCreate runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notifier fires only after the layout is attached, so the lookups in onViewChanged
        // find the new views.
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each setContentView overload fires the notifier again. Swapping the layout later therefore
     * rebinds every view field, re-attaches the listeners and calls afterViewsInjection once more.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for opening this screen from any Context. Chain artistId before starting: for
     * example, intent(ctx).artistId("42") puts "42" under ARTIST_ID_EXTRA.
     */
    public static ArtistDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ArtistDetailActivity_.IntentBuilder_(context);
    }

    /**
     * Variant for a support Fragment, so that a result from startForResult is delivered to that
     * fragment. The fragment must be attached, because its activity becomes the intent's context.
     */
    public static ArtistDetailActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new ArtistDetailActivity_.IntentBuilder_(fragmentSupport);
    }

    /**
     * Returns the object stored for key, or null if nothing was put for it. The cast is unchecked,
     * so it is only correct if putBean stored a value of the key's type.
     */
    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    /**
     * Stores value under its class and replaces any value stored earlier for the same class.
     */
    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Runs on every layout change. It assigns each view field from the new layout, attaches click
     * listeners to the views that exist, and calls afterViewsInjection last so that method sees
     * fully bound views.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field is set to null when the layout has no view with that id, so later code that
        // touches these fields must allow for null.
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        menu = hasViews.internalFindViewById(R.id.menu);
        drawer = hasViews.internalFindViewById(R.id.drawer_layout);
        navigationView = hasViews.internalFindViewById(R.id.nav_view);
        fullName = hasViews.internalFindViewById(R.id.full_name);
        plan = hasViews.internalFindViewById(R.id.plan);
        credits = hasViews.internalFindViewById(R.id.credits);
        creditsLabel = hasViews.internalFindViewById(R.id.credits_label);
        buyExtraCredit = hasViews.internalFindViewById(R.id.buy_extra_credit);
        creditSection = hasViews.internalFindViewById(R.id.credit_section);
        // The full player, mini player, pagers and sliding panel are looked up in the same layout
        // as the artist content below.
        fullPlayerScrollView = hasViews.internalFindViewById(R.id.full_player_scroll_view);
        miniPlayer = hasViews.internalFindViewById(R.id.mini_player);
        headerFullPlayer = hasViews.internalFindViewById(R.id.header_full_player);
        playerControls = hasViews.internalFindViewById(R.id.player_controls);
        slidingLayout = hasViews.internalFindViewById(R.id.sliding_layout);
        miniPlayerPager = hasViews.internalFindViewById(R.id.mini_player_pager);
        queuePager = hasViews.internalFindViewById(R.id.queue_pager);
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
        volumeSeekBar = hasViews.internalFindViewById(R.id.volume_seek_bar);
        next = hasViews.internalFindViewById(R.id.next);
        repeat = hasViews.internalFindViewById(R.id.repeatAll);
        trackProgress = hasViews.internalFindViewById(R.id.track_progress);
        fullPlayerSimilarAlbumsList = hasViews.internalFindViewById(R.id.full_player_similar_albums_list);
        fullPlayerSimilarAlbumsSection = hasViews.internalFindViewById(R.id.full_player_similar_albums_section);
        mediaRouteButton = hasViews.internalFindViewById(R.id.media_route_button);
        // From here on the fields belong to the artist page itself: app bar, section containers,
        // lists, labels, the similar-artists card and the social links.
        appBarLayout = hasViews.internalFindViewById(R.id.app_bar);
        collapsingToolbarLayout = hasViews.internalFindViewById(R.id.toolbar_layout);
        latestReleaseContainer = hasViews.internalFindViewById(R.id.latest_release_container);
        topTracksContainer = hasViews.internalFindViewById(R.id.top_tracks_container);
        albumsContainer = hasViews.internalFindViewById(R.id.albums_container);
        loading = hasViews.internalFindViewById(R.id.loading);
        cover = hasViews.internalFindViewById(R.id.cover);
        name = hasViews.internalFindViewById(R.id.name);
        subtitle = hasViews.internalFindViewById(R.id.subtitle);
        follow = hasViews.internalFindViewById(R.id.follow);
        followers = hasViews.internalFindViewById(R.id.followers);
        albumsTitle = hasViews.internalFindViewById(R.id.albums_title);
        appearsOnTitle = hasViews.internalFindViewById(R.id.appears_on_title);
        topTracksTitle = hasViews.internalFindViewById(R.id.top_tracks_title);
        latestReleaseLabel = hasViews.internalFindViewById(R.id.latest_release_label);
        latestReleaseTitle = hasViews.internalFindViewById(R.id.latest_release_title);
        latestReleaseDate = hasViews.internalFindViewById(R.id.latest_release_date);
        latestReleaseCover = hasViews.internalFindViewById(R.id.latest_release_cover);
        artistBioContainer = hasViews.internalFindViewById(R.id.artist_bio_container);
        bioLabel = hasViews.internalFindViewById(R.id.bio_label);
        bio = hasViews.internalFindViewById(R.id.bio);
        readFullBio = hasViews.internalFindViewById(R.id.read_full_bio);
        albumList = hasViews.internalFindViewById(R.id.album_list);
        appearsOnList = hasViews.internalFindViewById(R.id.appears_on_list);
        topTracksList = hasViews.internalFindViewById(R.id.top_tracks_list);
        seeAllLabel = hasViews.internalFindViewById(R.id.see_all_label);
        seeAllAppearsOnLabel = hasViews.internalFindViewById(R.id.see_all_appears_on_label);
        seeAllAlbums = hasViews.internalFindViewById(R.id.see_all_albums);
        seeAllAppearsOn = hasViews.internalFindViewById(R.id.see_all_appears_on);
        similarArtistsHeader = hasViews.internalFindViewById(R.id.similar_artists_header);
        similarArtistsCard = hasViews.internalFindViewById(R.id.similar_artists_card);
        similarArtistsTitle = hasViews.internalFindViewById(R.id.similar_artists_title);
        collapseSimilarArtists = hasViews.internalFindViewById(R.id.collapse_similar_artists);
        similarArtistsExpandableLayout = hasViews.internalFindViewById(R.id.similar_artists_expandable_layout);
        similarArtistsList = hasViews.internalFindViewById(R.id.similar_artists_list);
        webLink = hasViews.internalFindViewById(R.id.web_link);
        instagramLink = hasViews.internalFindViewById(R.id.instagram_link);
        twitterLink = hasViews.internalFindViewById(R.id.twitter_link);
        facebookLink = hasViews.internalFindViewById(R.id.facebook_link);
        youtubeLink = hasViews.internalFindViewById(R.id.youtube_link);
        socialBar = hasViews.internalFindViewById(R.id.social_bar);
        appearsOnSection = hasViews.internalFindViewById(R.id.appears_on_section);
        // Kept only as a local variable, because the latest-release row needs a click handler but
        // no field.
        View view_latest_release_layout = hasViews.internalFindViewById(R.id.latest_release_layout);
        // A listener is attached only when its view exists, so a layout without that id simply has
        // no handler instead of failing here.
        if (buyExtraCredit!= null) {
            buyExtraCredit.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBuyExtraCredit();
                    }
                });
        }
        // The transport buttons call the inherited player actions directly and pass no argument;
        // the clicked view is ignored.
        if (next!= null) {
            next.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onNext();
                    }
                });
        }
        if (previous!= null) {
            previous.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPrevious();
                    }
                });
        }
        if (playPause!= null) {
            playPause.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPlayPause();
                    }
                });
        }
        if (trackName!= null) {
            trackName.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTrackNameClick();
                    }
                });
        }
        if (artistNamePlayer!= null) {
            artistNamePlayer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onArtistNameClick();
                    }
                });
        }
        if (arrow!= null) {
            arrow.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onArrowClick();
                    }
                });
        }
        if (volume!= null) {
            volume.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onVolumeClick();
                    }
                });
        }
        if (queueIcon!= null) {
            queueIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onQueueClick();
                    }
                });
        }
        if (shuffle!= null) {
            shuffle.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onShuffleClick();
                    }
                });
        }
        if (repeat!= null) {
            repeat.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRepeatClick();
                    }
                });
        }
        if (relatedContainer!= null) {
            relatedContainer.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onRelatedContentClick();
                    }
                });
        }
        // The click target is the whole latest-release layout. latestReleaseTitle and
        // latestReleaseCover get no listener of their own here.
        if (view_latest_release_layout!= null) {
            view_latest_release_layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickLatestRelease();
                    }
                });
        }
        // For albums the clickable view is seeAllAlbums, while for appears-on it is the label
        // seeAllAppearsOnLabel. seeAllLabel and seeAllAppearsOn are bound but get no listener.
        if (seeAllAlbums!= null) {
            seeAllAlbums.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickSeeAllAlbums();
                    }
                });
        }
        if (seeAllAppearsOnLabel!= null) {
            seeAllAppearsOnLabel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickSeeAllAppearsOn();
                    }
                });
        }
        if (readFullBio!= null) {
            readFullBio.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickReadFullBio();
                    }
                });
        }
        // The header and the collapse control call two different methods:
        // expandSimilarArtistsHeader for the header and expandSimilarArtists for the collapse
        // control.
        if (similarArtistsHeader!= null) {
            similarArtistsHeader.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        expandSimilarArtistsHeader();
                    }
                });
        }
        if (collapseSimilarArtists!= null) {
            collapseSimilarArtists.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        expandSimilarArtists();
                    }
                });
        }
        // Each social link view calls its own handler. A link missing from the layout only loses
        // its click, and the other links are unaffected.
        if (webLink!= null) {
            webLink.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onWebLinkClick();
                    }
                });
        }
        if (instagramLink!= null) {
            instagramLink.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onInstagramLinkClick();
                    }
                });
        }
        if (youtubeLink!= null) {
            youtubeLink.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onYouTubeLinkClick();
                    }
                });
        }
        if (twitterLink!= null) {
            twitterLink.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onTwitterLinkClick();
                    }
                });
        }
        if (facebookLink!= null) {
            facebookLink.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onFacebookLinkClick();
                    }
                });
        }
        // Called only after every listener is in place, so the superclass can rely on bound views
        // and handlers. It runs again each time a later setContentView fires the notifier.
        afterViewsInjection();
    }

    /**
     * Copies the artist id from the current intent. If there are no extras, or the key is absent,
     * artistId keeps whatever value it already had.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ARTIST_ID_EXTRA)) {
                // Bundle.getString returns null when the key maps to null or to a value that is
                // not a String.
                artistId = extras_.getString(ARTIST_ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras so that artistId follows the newest intent whenever setIntent is called.
     * Nothing that was already loaded is refreshed here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * On the main thread the superclass runs at once; from any other thread it is posted to the
     * main thread with no delay. The methods below that check the thread follow this same pattern.
     */
    @Override
    public void showProgress(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showProgress(message);
        } else {
            // From a background thread this call returns before the progress UI appears. The
            // message is captured as a final variable for the posted task.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.showProgress(message);
                }
            }
            , 0L);
        }
    }

    /**
     * Same routing as showProgress. A posted dismiss runs after tasks posted earlier, but a call
     * made on the main thread runs at once, ahead of tasks still waiting in the queue.
     */
    @Override
    public void dismissProgress() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.dismissProgress();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.dismissProgress();
                }
            }
            , 0L);
        }
    }

    /**
     * Posted when called off the main thread, so the message appears only after the posting call
     * has returned.
     */
    @Override
    public void showMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.showMessage(message);
                }
            }
            , 0L);
        }
    }

    /**
     * Same thread routing as showMessage. The message string is captured unchanged.
     */
    @Override
    public void showIndefiniteMessage(final String message) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showIndefiniteMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.showIndefiniteMessage(message);
                }
            }
            , 0L);
        }
    }

    /**
     * The caller's thread is checked each time, so this handler can be called from any thread and
     * the superclass still runs on the main thread.
     */
    @Override
    public void onRequestPermissionEvent(final RequestPermissionEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onRequestPermissionEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.onRequestPermissionEvent(event);
                }
            }
            , 0L);
        }
    }

    /**
     * The quota event is passed through unchanged, whichever thread delivers it.
     */
    @Override
    public void onUploadQuotaEvent(final UploadQuotaEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUploadQuotaEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.onUploadQuotaEvent(event);
                }
            }
            , 0L);
        }
    }

    /**
     * No argument is needed, so the posted task only has to capture this activity.
     */
    @Override
    public void onUpdateAppEvent() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onUpdateAppEvent();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.onUpdateAppEvent();
                }
            }
            , 0L);
        }
    }

    /**
     * This overload takes an event and checks the thread. The no-argument onOfflineModeEvent
     * further down is always posted instead.
     */
    @Override
    public void onOfflineModeEvent(final OfflineModeEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onOfflineModeEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.onOfflineModeEvent(event);
                }
            }
            , 0L);
        }
    }

    /**
     * The snackbar to hide is captured for the posted task, so it is hidden on the main thread
     * even when the request came from a worker.
     */
    @Override
    public void hideSnackbar(final Snackbar snackbar) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideSnackbar(snackbar);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.hideSnackbar(snackbar);
                }
            }
            , 0L);
        }
    }

    /**
     * Both the subscription and the balance string are captured at call time. A later change to
     * the subscription object before the task runs would still be visible to it.
     */
    @Override
    public void updateUi(final Subscription subscription, final String balance) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateUi(subscription, balance);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.updateUi(subscription, balance);
                }
            }
            , 0L);
        }
    }

    /**
     * Unlike the methods above, this one posts even when called on the main thread. The superclass
     * method therefore always runs later, never inside the caller. The handlers down to
     * onWishListChangedEvent work the same way.
     */
    @Override
    public void onSubscriptionUpdatedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArtistDetailActivity_.super.onSubscriptionUpdatedEvent();
            }
        }
        , 0L);
    }

    /**
     * Always deferred to the main thread, like onSubscriptionUpdatedEvent.
     */
    @Override
    public void onAlbumPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArtistDetailActivity_.super.onAlbumPurchasedEvent();
            }
        }
        , 0L);
    }

    /**
     * Always deferred. Two quick calls become two posted tasks that run in the order they were
     * posted.
     */
    @Override
    public void onTrackPurchasedEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArtistDetailActivity_.super.onTrackPurchasedEvent();
            }
        }
        , 0L);
    }

    /**
     * Always deferred, so code that runs right after this call has returned cannot yet see the
     * superclass's changes.
     */
    @Override
    public void onUserLoggedInEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArtistDetailActivity_.super.onUserLoggedInEvent();
            }
        }
        , 0L);
    }

    /**
     * Always deferred to the main thread, with no argument captured.
     */
    @Override
    public void onTermsAndConditionsEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArtistDetailActivity_.super.onTermsAndConditionsEvent();
            }
        }
        , 0L);
    }

    /**
     * Always deferred. The event object is captured and handed over unchanged.
     */
    @Override
    public void onUploadStatusUpdateEvent(final UploadStatusUpdateEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArtistDetailActivity_.super.onUploadStatusUpdateEvent(event);
            }
        }
        , 0L);
    }

    /**
     * Always deferred. The event object is captured and handed over unchanged.
     */
    @Override
    public void onWishListChangedEvent(final WishListChangedEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArtistDetailActivity_.super.onWishListChangedEvent(event);
            }
        }
        , 0L);
    }

    /**
     * Direct on the main thread, posted otherwise. newSize is passed through as given, including
     * zero for an empty queue.
     */
    @Override
    public void onQueueChanged(final int newSize) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueChanged(newSize);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.onQueueChanged(newSize);
                }
            }
            , 0L);
        }
    }

    /**
     * Same routing as onQueueChanged. The index is passed through as given.
     */
    @Override
    public void onQueueIndexChanged(final int index) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onQueueIndexChanged(index);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.onQueueIndexChanged(index);
                }
            }
            , 0L);
        }
    }

    /**
     * Always posted, so the icon changes only after the caller returns, even on the main thread.
     * setRepeatIcon below behaves the same.
     */
    @Override
    public void setShuffleIcon() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArtistDetailActivity_.super.setShuffleIcon();
            }
        }
        , 0L);
    }

    @Override
    public void setRepeatIcon() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArtistDetailActivity_.super.setRepeatIcon();
            }
        }
        , 0L);
    }

    /**
     * On the main thread this calls the superclass at once. From any other thread it posts a task,
     * and that task, running on the main thread, calls the superclass directly. Either way the
     * superclass only ever runs on the main thread.
     */
    @Override
    public void updatePlaybackState(final SongPlayer.State state) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                super.updatePlaybackState(state);
            } else {
                UiThreadExecutor.runTask("", new Runnable() {
                    @Override
                    public void run() {
                        ArtistDetailActivity_.super.updatePlaybackState(state);
                    }
                }
                , 0L);
            }
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                        ArtistDetailActivity_.super.updatePlaybackState(state);
                    } else {
                        UiThreadExecutor.runTask("", new Runnable() {
                            @Override
                            public void run() {
                                ArtistDetailActivity_.super.updatePlaybackState(state);
                            }
                        }
                        , 0L);
                    }
                }
            }
            , 0L);
        }
    }

    /**
     * Each call from off the main thread becomes its own posted task carrying the values captured
     * at call time. Posts from one thread apply in call order rather than being merged.
     */
    @Override
    public void updateTrackProgress(final Track track, final long position, final long length) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackProgress(track, position, length);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.updateTrackProgress(track, position, length);
                }
            }
            , 0L);
        }
    }

    /**
     * The track and its user-specific record are captured together, so the posted task updates
     * both from the same call.
     */
    @Override
    public void updateTrackMetadata(final Track track, final UserTrack userTrack) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTrackMetadata(track, userTrack);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.updateTrackMetadata(track, userTrack);
                }
            }
            , 0L);
        }
    }

    /**
     * Package-private like the superclass method, so this override works only because both classes
     * are in the same package.
     */
    @Override
    void updatePlayerMetadata() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updatePlayerMetadata();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.updatePlayerMetadata();
                }
            }
            , 0L);
        }
    }

    /**
     * Package-private and routed like updatePlayerMetadata.
     */
    @Override
    void updateSimilarAlbumsUi() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarAlbumsUi();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.updateSimilarAlbumsUi();
                }
            }
            , 0L);
        }
    }

    /**
     * Always posted, even from the main thread, so the button state changes after the current
     * main-thread work finishes.
     */
    @Override
    public void onEnableChromecastButtonEvent(final EnableChromecastButton event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArtistDetailActivity_.super.onEnableChromecastButtonEvent(event);
            }
        }
        , 0L);
    }

    /**
     * Always posted. The visibility event is captured and handed over unchanged.
     */
    @Override
    public void onPlayerPanelVisibilityEvent(final PlayerPanelVisibilityEvent event) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArtistDetailActivity_.super.onPlayerPanelVisibilityEvent(event);
            }
        }
        , 0L);
    }

    /**
     * This no-argument overload is always posted, unlike the onOfflineModeEvent(OfflineModeEvent)
     * version above, which runs at once on the main thread.
     */
    @Override
    public void onOfflineModeEvent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ArtistDetailActivity_.super.onOfflineModeEvent();
            }
        }
        , 0L);
    }

    /**
     * Can be called from a worker thread, such as the ones the load methods below use, and still
     * reaches the superclass on the main thread. The artist is passed through unchanged.
     */
    @Override
    void updateArtistUi(final Artist artist) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateArtistUi(artist);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.updateArtistUi(artist);
                }
            }
            , 0L);
        }
    }

    /**
     * Receives a list, not a single release. Whatever the caller passes, empty or null included,
     * reaches the superclass as is.
     */
    @Override
    void updateLatestReleaseUi(final List<Release> latestRelease) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateLatestReleaseUi(latestRelease);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.updateLatestReleaseUi(latestRelease);
                }
            }
            , 0L);
        }
    }

    /**
     * The top-tracks list is captured and handed over unchanged.
     */
    @Override
    void updateTopTracksUi(final List<Track> topTracks) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateTopTracksUi(topTracks);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.updateTopTracksUi(topTracks);
                }
            }
            , 0L);
        }
    }

    /**
     * The album list and the total count are passed separately, so the list may hold fewer entries
     * than totalNumberAlbums. Both values are forwarded as given.
     */
    @Override
    void updateAlbumsUi(final List<Release> albums, final int totalNumberAlbums) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateAlbumsUi(albums, totalNumberAlbums);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.updateAlbumsUi(albums, totalNumberAlbums);
                }
            }
            , 0L);
        }
    }

    /**
     * Same shape as updateAlbumsUi: a partial list plus a separate total, forwarded as given.
     */
    @Override
    void updateAppearsOnUi(final List<Release> appearsOn, final int numberAppearsOn) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateAppearsOnUi(appearsOn, numberAppearsOn);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.updateAppearsOnUi(appearsOn, numberAppearsOn);
                }
            }
            , 0L);
        }
    }

    /**
     * The bio text is forwarded without any change.
     */
    @Override
    void updateBioUi(final String content) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateBioUi(content);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.updateBioUi(content);
                }
            }
            , 0L);
        }
    }

    /**
     * The similar-artists list is captured and handed over unchanged.
     */
    @Override
    void updateSimilarArtistsUi(final List<Artist> artists) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateSimilarArtistsUi(artists);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.updateSimilarArtistsUi(artists);
                }
            }
            , 0L);
        }
    }

    /**
     * Checks the thread like the other update methods, rather than always posting as the purchase
     * and login handlers do.
     */
    @Override
    public void onReviewSavedEvent(final ReviewSavedEvent event) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onReviewSavedEvent(event);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ArtistDetailActivity_.super.onReviewSavedEvent(event);
                }
            }
            , 0L);
        }
    }

    /**
     * Runs the superclass load on a BackgroundExecutor thread and returns at once, without waiting
     * for the load to finish.
     */
    @Override
    public void loadSubscription(final boolean refreshDiscovery) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ArtistDetailActivity_.super.loadSubscription(refreshDiscovery);
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler, so a failed
                    // load is reported like a crash on this thread instead of disappearing inside
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadSimilarAlbumsForRelease(final Release release) {
        // The named task id lets BackgroundExecutor.cancelAll target this load by name. The
        // release is captured at call time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_similar_albums", 0L, "") {
            @Override
            public void execute() {
                try {
                    ArtistDetailActivity_.super.loadSimilarAlbumsForRelease(release);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Runs on a background thread under its own task id and returns before the artist is loaded.
     */
    @Override
    void loadArtist() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("store_load_artist", 0L, "") {
            @Override
            public void execute() {
                try {
                    ArtistDetailActivity_.super.loadArtist();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs on a background thread under its own task id. Failures take the same uncaught-exception
     * path as above.
     */
    @Override
    void loadLatestRelease() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("store_load_latest_release", 0L, "") {
            @Override
            public void execute() {
                try {
                    ArtistDetailActivity_.super.loadLatestRelease();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs on a background thread under its own task id.
     */
    @Override
    void loadAppearsOn() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("load_appears_on", 0L, "") {
            @Override
            public void execute() {
                try {
                    ArtistDetailActivity_.super.loadAppearsOn();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs on a background thread under its own task id.
     */
    @Override
    void loadTopTracks() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("store_load_top_tracks", 0L, "") {
            @Override
            public void execute() {
                try {
                    ArtistDetailActivity_.super.loadTopTracks();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs on a background thread under its own task id.
     */
    @Override
    void loadAlbums() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("store_load_albums", 0L, "") {
            @Override
            public void execute() {
                try {
                    ArtistDetailActivity_.super.loadAlbums();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs on a background thread under its own task id.
     */
    @Override
    void loadBio() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("store_load_bio", 0L, "") {
            @Override
            public void execute() {
                try {
                    ArtistDetailActivity_.super.loadBio();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Runs on a background thread under its own task id. Each load method submits a separate task,
     * so several can be running at the same time.
     */
    @Override
    void loadSimilarArtists() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("store_load_similar_artists", 0L, "") {
            @Override
            public void execute() {
                try {
                    ArtistDetailActivity_.super.loadSimilarArtists();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent for this class and starts it from a Context or from a support
     * Fragment. artistId is the only screen-specific setter.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ArtistDetailActivity_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor. When present, startForResult launches through the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ArtistDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() is null for a detached fragment, so the builder must be
            // created while the fragment is attached.
            super(fragment.getActivity(), ArtistDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses how to launch, in order: the fragment if one was given, otherwise the context as
         * an Activity with lastOptions, otherwise a plain start. In the last case requestCode is
         * dropped, because a non-Activity context cannot receive a result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // Plain start from a non-Activity context. Neither requestCode nor lastOptions
                    // is used on this path.
                    context.startActivity(intent);
                }
            }
            // Returned so the caller can chain further steps, such as transition animations,
            // against the same context.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the id under ARTIST_ID_EXTRA. For example, artistId("a1") makes injectExtras_ set
         * artistId to "a1" when the screen is created.
         */
        public ArtistDetailActivity_.IntentBuilder_ artistId(String artistId) {
            return super.extra(ARTIST_ID_EXTRA, artistId);
        }

    }

}
