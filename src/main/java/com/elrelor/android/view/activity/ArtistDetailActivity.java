/*
 * Shows one artist's detail screen, with header, social links, latest release, top tracks, albums,
 * appearances, bio and similar artists, for the artist whose id arrives as an intent extra. After
 * the views are bound, the artist details load on a background thread and go to the UI thread,
 * which stores the artist. Six more background loads then start; each reads the stored artist's
 * code and sends its result to a matching UI-thread update method, which shows or hides one
 * section. Click handlers, the share menu item and the collapsing-title listener all check the
 * artist field, which stays null until the first load succeeds. A review-saved event from the
 * app's bus shows a message and reloads the album section.
 */
package com.elrelor.android.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.RewardDetails;
import com.elrelor.android.controller.request.GetArtistBioRequest;
import com.elrelor.android.controller.request.GetArtistDetailsRequest;
import com.elrelor.android.controller.request.GetReleaseListRequest;
import com.elrelor.android.controller.request.GetSimilarArtistRequest;
import com.elrelor.android.controller.request.GetTrackListRequest;
import com.elrelor.android.controller.response.GetArtistBioResponse;
import com.elrelor.android.controller.response.GetArtistDetailsResponse;
import com.elrelor.android.controller.response.GetReleaseListResponse;
import com.elrelor.android.controller.response.GetSimilarArtistResponse;
import com.elrelor.android.controller.response.GetTrackListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.elrelor.android.view.adapter.ArtistAdapter;
import com.elrelor.android.view.adapter.TrackAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_artist_detail)
public class ArtistDetailActivity extends BaseActivityWithMiniPlayer {

    /**
     * Used as the page size of the album query and as the threshold for the "see all" rows: a
     * total above 4 means more albums exist than the grid shows.
     */
    public static final int ALBUMS_SIZE = 4;
    /**
     * Page size of the popularity-sorted top-tracks query, so at most three tracks are listed.
     */
    public static final int TRACKS_SIZE = 3;

    /**
     * Serves the paged release and track queries; artist details, bio and similar artists come
     * from catalogController instead.
     */
    @Bean
    AlgoliaController algoliaController;
    @ViewById
    AppBarLayout appBarLayout;
    @ViewById
    TextView name;
    @ViewById
    TextView subtitle;
    @ViewById
    TextView bio;
    @ViewById
    TextView bioLabel;
    @ViewById
    TextView seeAllLabel;
    @ViewById
    TextView seeAllAppearsOnLabel;
    @ViewById
    RecyclerView topTracksList;
    @ViewById
    RecyclerView albumList;
    @ViewById
    RecyclerView appearsOnList;
    @ViewById
    CollapsingToolbarLayout collapsingToolbarLayout;
    @ViewById
    ImageView cover;

    @ViewById
    TextView followers;
    @ViewById
    AppCompatButton follow;
    @ViewById
    TextView albumsTitle;
    @ViewById
    TextView appearsOnTitle;

    @ViewById
    TextView topTracksTitle;
    @ViewById
    AppCompatButton readFullBio;
    @ViewById
    View artistBioContainer;
    @ViewById
    ProgressBar loading;
    @ViewById
    LinearLayout seeAllAlbums;
    @ViewById
    LinearLayout seeAllAppearsOn;
    @ViewById
    View albumsContainer;
    @ViewById
    View topTracksContainer;
    @ViewById
    View appearsOnSection;
    @ViewById
    View latestReleaseContainer;
    @ViewById
    TextView latestReleaseLabel;
    @ViewById
    TextView latestReleaseTitle;
    @ViewById
    TextView latestReleaseDate;
    @ViewById
    ImageView latestReleaseCover;

    @ViewById
    View socialBar;
    @ViewById
    ImageButton webLink;
    @ViewById
    ImageButton facebookLink;
    @ViewById
    ImageButton youtubeLink;
    @ViewById
    ImageButton instagramLink;
    @ViewById
    ImageButton twitterLink;

    @ViewById
    TextView similarArtistsTitle;
    @ViewById
    RecyclerView similarArtistsList;
    @ViewById
    CardView similarArtistsCard;

    @ViewById
    RelativeLayout similarArtistsHeader;
    @ViewById
    ImageButton collapseSimilarArtists;
    @ViewById
    LinearLayout similarArtistsExpandableLayout;


    @Bean
    TrackAdapter trackAdapter;
    @Bean
    AlbumCardAdapter albumCardAdapter;
    @Bean
    ArtistAdapter artistAdapter;
    @Bean
    AlbumCardAdapter appearsOnAdapter;

    @StringRes
    String tracksSizeStr;
    @StringRes
    String trackSizeStr;
    @StringRes
    String albumsSizeStr;
    @StringRes
    String albumSizeStr;
    /**
     * Format strings whose single placeholder receives the total count as a string, for example
     * "7" when the album query reports seven releases.
     */
    @StringRes
    String albumsStr;
    @StringRes
    String appearsOnStr;
    /**
     * Format string filled with the artist's name to build the title of the full-bio screen.
     */
    @StringRes
    String artistNameBio;

    /**
     * Supplied through the generated ArtistDetailActivity_ intent builder, and the only input
     * needed to fetch the artist details.
     */
    @Extra
    String artistId;

    @StringRes
    String thanksForRateAndReview;
    @StringRes
    String thanksForRate;
    @StringRes
    String unexpectedErrorTryAgain;

    /**
     * Holds the bus subscription made in onCreate so onDestroy can dispose it and stop events from
     * reaching a destroyed activity.
     */
    private Disposable disposable;

    /**
     * Raw bio string as returned, before HTML conversion, kept so the full-bio screen receives the
     * original markup; null until a bio loads.
     */
    private String bioText;

    /**
     * Null until loadArtist succeeds; every loader after the first dereferences it, so they may
     * only start once updateArtistUi has assigned it.
     */
    private Artist artist;
    /**
     * Set only when the latest-release query returns at least one release; the latest-release
     * click handler ignores taps while it is null.
     */
    private Release latestRelease;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter compares exact classes, so subclasses of ReviewSavedEvent do not pass; the
        // instanceof check then only guards the cast.
        disposable = RxBus.getSubject().filter(o -> o.getClass().equals(ReviewSavedEvent.class)).subscribe(o -> {
            if (o instanceof ReviewSavedEvent) {
                onReviewSavedEvent((ReviewSavedEvent) o);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for playback state and metadata while the screen is visible; the player can be
        // null, in which case nothing is registered.
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            songPlayer.registerStateListener(this);
            songPlayer.registerMetadataListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart so the player holds no listener reference to this activity once it
        // stops.
        SongPlayer songPlayer = mediaManager.getSongPlayer();
        if (songPlayer != null) {
            songPlayer.unregisterStateListener(this);
            songPlayer.unregisterMetadataListener(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked first so an already-disposed subscription is not disposed twice.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // Cancels queued or running background tasks by their ids, interrupting running ones, so
        // that late results are not posted to a destroyed activity.
        BackgroundExecutor.cancelAll("store_load_similar_artists", true);
        BackgroundExecutor.cancelAll("store_load_bio", true);
        BackgroundExecutor.cancelAll("store_load_albums", true);
        BackgroundExecutor.cancelAll("store_load_top_tracks", true);
        BackgroundExecutor.cancelAll("store_load_latest_release", true);
        BackgroundExecutor.cancelAll("store_load_artist", true);
        BackgroundExecutor.cancelAll("load_appears_on", true);
    }

    @AfterViews
    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();
        // Status bar colouring and shared-element transition names need API 21 or higher, so older
        // devices keep the theme defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.soft_black));
            cover.setTransitionName(getString(R.string.cover_transition_name));
        }
        // Blank title so only the collapsing toolbar shows a name, and only once it is fully
        // collapsed.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Utils.setFont(name, "MaisonNeue-Demi.otf");
        Utils.setFont(subtitle, "MaisonNeue-Mono.otf");
        Utils.setFont(followers, "MaisonNeue-Mono.otf");
        Utils.setFont(follow, "MaisonNeue-Bold.otf");
        Utils.setFont(albumsTitle, "MaisonNeue-Bold.otf");
        Utils.setFont(appearsOnTitle, "MaisonNeue-Bold.otf");
        Utils.setFont(latestReleaseLabel, "MaisonNeue-Bold.otf");
        Utils.setFont(latestReleaseTitle, "MaisonNeue-Bold.otf");
        Utils.setFont(latestReleaseDate, "MaisonNeue-Demi.otf");
        Utils.setFont(topTracksTitle, "MaisonNeue-Bold.otf");
        Utils.setFont(bioLabel, "MaisonNeue-Bold.otf");
        Utils.setFont(bio, "Georgia.ttf");
        Utils.setFont(seeAllLabel, "MaisonNeue-Bold.otf");
        Utils.setFont(seeAllAppearsOnLabel, "MaisonNeue-Bold.otf");
        Utils.setFont(readFullBio, "MaisonNeue-Bold.otf");
        Utils.setFont(similarArtistsTitle, "MaisonNeue-Book.otf");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Each album adapter gets its own referral tag so that taps on the albums grid and on the
        // appears-on grid can be told apart.
        albumCardAdapter.setLocalyticsReferral("Artist Albums");
        appearsOnAdapter.setLocalyticsReferral("Artist Appears On");
        albumCardAdapter.setFragmentManager(getSupportFragmentManager());
        appearsOnAdapter.setFragmentManager(getSupportFragmentManager());

        // The adapter shows real rows with duration and track status, no price and no artist name,
        // since every track belongs to this artist.
        trackAdapter.setDummy(false);
        trackAdapter.setShowMore(true);
        trackAdapter.setShowPrice(false);
        trackAdapter.setShowLength(true);
        trackAdapter.setRoundedCover(true);
        trackAdapter.setLoadTrackStatus(true);
        trackAdapter.setShowArtistName(false);
        trackAdapter.setTapOnCoverOnlyPlays(true);
        trackAdapter.setShowWhitePlayingIcon(true);
        trackAdapter.setFragmentManager(getSupportFragmentManager());
        // A row tap opens the album screen for the tapped track's release; arguments that are
        // empty or whose first item is not a Track are ignored.
        trackAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(Object... args) {
                if (args != null && args.length > 0 && args[0] instanceof Track) {
                    Track track = (Track) args[0];
                    AlbumDetailActivity_.intent(ArtistDetailActivity.this)
                            .release(track.getRelease()).start();
                }
            }
        });

        // An eight-margin dimension in pixels, passed twice to the top-track divider decoration.
        int px8 = getResources().getDimensionPixelSize(R.dimen.eight_margin);

        topTracksList.addItemDecoration(new DividerItemDecoration(this, 1, px8, px8, false));
        topTracksList.setNestedScrollingEnabled(false);
        topTracksList.setLayoutManager(linearLayoutManager);
        topTracksList.setAdapter(trackAdapter);

        // Two two-column managers are built because a RecyclerView layout manager cannot be shared
        // between lists.
        GridLayoutManager albumsGridLayoutManager = new GridLayoutManager(this, 2);
        GridLayoutManager appearsOnGridLayoutManager = new GridLayoutManager(this, 2);
        // Nested scrolling is turned off so these lists move with the page instead of scrolling on
        // their own.
        albumList.setNestedScrollingEnabled(false);
        albumList.setLayoutManager(albumsGridLayoutManager);
        appearsOnList.setNestedScrollingEnabled(false);
        appearsOnList.setLayoutManager(appearsOnGridLayoutManager);

        albumCardAdapter.setDummy(false);
        albumCardAdapter.setSubtitle(false);
        appearsOnAdapter.setDummy(false);
        appearsOnAdapter.setSubtitle(false);
        albumList.setAdapter(albumCardAdapter);
        appearsOnList.setAdapter(appearsOnAdapter);

        similarArtistsList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        similarArtistsList.setLayoutManager(new LinearLayoutManager(this));
        similarArtistsList.setNestedScrollingEnabled(false);

        // Shown until updateArtistUi runs; if the artist request fails, it stays visible.
        loading.setVisibility(View.VISIBLE);
        // Puts the artist name in the collapsing toolbar only when the app bar is fully collapsed,
        // and clears it again when the bar starts to expand.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            int scrollRange = -1;
            boolean show = true;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read once, on the first callback, when the bar has been laid
                // out; -1 marks it as not yet known.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to minus the range, so the sum is 0 only when
                // fully collapsed; with a range of 400 and an offset of -400 the title is set. A
                // single space is used while the artist is still null.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(artist != null ? artist.getName() : " ");
                    show = true;
                } else if (show) {
                    collapsingToolbarLayout.setTitle("");
                    show = false;
                }
            }
        });
        // Starts the load chain; every other section waits for the artist this call fetches.
        loadArtist();
    }

    @Override
    public void updatePlaybackState(SongPlayer.State newState) {
        super.updatePlaybackState(newState);
        // Lets the track list refresh its playing indicator whenever the player state changes.
        trackAdapter.updatePlayingTrack();
    }

    @Click(resName = "latestRelease")
    void onClickLatestRelease() {
        // Ignores taps until a latest release has been loaded.
        if (latestRelease != null) {
            AlbumDetailActivity_.intent(this)
                    .release(latestRelease)
                    .localyticsReferral("Latest Release")
                    .start();
        }
    }

    @Click(resName = "seeAllAlbums")
    void onClickSeeAllAlbums() {
        if (artist != null) {
            AlbumsByArtistActivity_.intent(this).artist(artist).start();
        }
    }

    @Click(resName = "seeAllAppearsOn")
    void onClickSeeAllAppearsOn() {
        if (artist != null) {
            // Same screen as "see all albums", with the collaborations-only flag set to list
            // releases where this artist appears.
            AlbumsByArtistActivity_.intent(this).artist(artist).showCollaborationsOnly(true).start();
        }
    }

    @Click(resName = "readFullBio")
    void onClickReadFullBio() {
        if (artist != null) {
            // bioText is still null if the bio request has not succeeded yet, and in that case
            // null is passed as the text.
            String title = String.format(artistNameBio, artist.getName());
            ReadMoreActivity_.intent(this).title(title).textStr(bioText).start();
        }
    }

    @Click(resName = "similarArtistsHeader")
    void expandSimilarArtistsHeader() {
        expandSimilarArtists();
    }

    @Click(resName = "collapseSimilarArtists")
    void expandSimilarArtists() {
        // isShown is false when the layout itself or any ancestor is hidden, so the first tap on a
        // collapsed section expands it and swaps the arrow icon.
        if (similarArtistsExpandableLayout.isShown()) {
            collapseSimilarArtists.setBackgroundResource(R.drawable.ic_down_black);
            similarArtistsExpandableLayout.setVisibility(View.GONE);
        } else {
            collapseSimilarArtists.setBackgroundResource(R.drawable.ic_right_blk_copy_3);
            similarArtistsExpandableLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the executor under this id, which onDestroy cancels; returns early when
     * isBeyingDiscarded() is true.
     */
    @Background(id = "store_load_artist")
    void loadArtist() {
        if (isBeyingDiscarded()) return;

        GetArtistDetailsRequest artistDetailsRequest = new GetArtistDetailsRequest(artistId);
        GetArtistDetailsResponse response = (GetArtistDetailsResponse) catalogController.getArtistDetails(artistDetailsRequest);

        // On a null or failed response nothing else happens, so the whole screen stays in its
        // loading state.
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            updateArtistUi(response.getArtist());
        }
    }

    @UiThread
    void updateArtistUi(Artist artist) {
        if (isBeyingDiscarded()) return;
        // Assigned before the loaders below start, because each of them reads artist.getCode() on
        // its own background thread.
        this.artist = artist;

        String name = artist.getName().trim();
        this.name.setText(name);
        // Appends a width parameter of 300 with "&", so an image URL that already has a query
        // string, such as "...?id=5", becomes "...?id=5&width=300".
        Glide.with(this).load(artist.getImageUrl().concat("&width=").concat("300")).into(cover);

        // The bar appears if at least one of the five links exists; the links that are missing
        // keep their buttons but get the _lgry icons.
        boolean anySocialMedia = artist.getWebsiteUrl() != null ||
                artist.getInstagramUrl() != null ||
                artist.getTwitterUrl() != null ||
                artist.getFacebookUrl() != null ||
                artist.getYoutubeUrl() != null;

        if (anySocialMedia) {
            socialBar.setVisibility(View.VISIBLE);
            if (artist.getWebsiteUrl() == null) {
                webLink.setImageResource(R.drawable.ic_web_lgry);
            }
            if (artist.getInstagramUrl() == null) {
                instagramLink.setImageResource(R.drawable.ic_instagram_lgry);
            }
            if (artist.getTwitterUrl() == null) {
                twitterLink.setImageResource(R.drawable.ic_twitter_lgry);
            }
            if (artist.getFacebookUrl() == null) {
                facebookLink.setImageResource(R.drawable.ic_facebook_lgry);
            }
            if (artist.getYoutubeUrl() == null) {
                youtubeLink.setImageResource(R.drawable.ic_youtube_lgry);
            }
        } else {
            socialBar.setVisibility(View.GONE);
        }

        // Makes the system call onCreateOptionsMenu again, which now finds a non-null artist and
        // enables the share item.
        invalidateOptionsMenu();

        // These calls only queue background tasks, so the six sections load at the same time and
        // fill in as their responses arrive.
        loadLatestRelease();
        loadTopTracks();
        loadAlbums();
        loadBio();
        loadSimilarArtists();
        loadAppearsOn();

        // Hidden as soon as the header is filled, without waiting for the section loads queued
        // above.
        loading.setVisibility(View.GONE);
    }

    @Background(id = "store_load_latest_release")
    void loadLatestRelease() {
        if (isBeyingDiscarded()) return;

        // A single release on page one, sorted by release date; whatever release comes first is
        // treated as the latest.
        Pagination paging = new Pagination();
        paging.setPageNumber(1);
        paging.setPageSize(1);
        paging.setSortField(SortField.RELEASE_DATE);

        GetReleaseListRequest request = new GetReleaseListRequest();
        request.setArtistId(artist.getCode());
        request.setPagination(paging);
        GetReleaseListResponse response = (GetReleaseListResponse) algoliaController.getReleaseList(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            updateLatestReleaseUi(response.getReleaseList());
        }
    }

    @Background(id = "store_load_appeared_on")
    void loadAppearsOn() {
        if (isBeyingDiscarded()) return;

        // Four collaboration releases sorted by popularity, with a total-count request so the
        // title can show how many exist.
        Pagination paging = new Pagination();
        paging.setPageNumber(1);
        paging.setPageSize(4);
        paging.setCountTotalResults(true);
        paging.setSortField(SortField.POPULARITY);

        GetReleaseListRequest request = new GetReleaseListRequest();
        request.setArtistId(artist.getCode());
        request.setPagination(paging);
        request.setShowCollaborationsOnly(true);
        GetReleaseListResponse response = (GetReleaseListResponse) algoliaController.getReleaseList(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            updateAppearsOnUi(response.getReleaseList(), response.getTotalCount());
        }
    }

    @UiThread
    void updateLatestReleaseUi(List<Release> releaseList) {
        if (isBeyingDiscarded()) return;

        // An empty list hides the section and leaves latestRelease unchanged.
        if (!releaseList.isEmpty()) {
            latestReleaseContainer.setVisibility(View.VISIBLE);
            this.latestRelease = releaseList.get(0);
            latestReleaseTitle.setText(latestRelease.getTitle());
            // The date is skipped when null; otherwise it is formatted in US English as the full
            // month name, a two-digit day and a four-digit year, then upper-cased.
            if (latestRelease.getReleaseDate() != null)
                latestReleaseDate.setText(new SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(latestRelease.getReleaseDate()).toUpperCase());

            // The cover is loaded as a bitmap so the listener can wrap it in a rounded drawable
            // before display.
            Glide.with(this)
                    .asBitmap()
                    .load(latestRelease.getCoverUrl().concat("&width=").concat("300"))
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false lets Glide handle the failure itself on the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            roundedBitmapDrawable.setCornerRadius(12f);
                            latestReleaseCover.setImageDrawable(roundedBitmapDrawable);
                            // Returning true tells Glide the resource was handled, so it does not
                            // overwrite the rounded drawable with the plain bitmap.
                            return true;
                        }
                    }).into(latestReleaseCover);
        } else {
            latestReleaseContainer.setVisibility(View.GONE);
        }
    }

    @Background(id = "store_load_top_tracks")
    void loadTopTracks() {
        if (isBeyingDiscarded()) return;

        // Top three tracks for the artist by popularity; the size comes from TRACKS_SIZE.
        Pagination paging = new Pagination();
        paging.setPageNumber(1);
        paging.setPageSize(TRACKS_SIZE);
        paging.setSortField(SortField.POPULARITY);

        GetTrackListRequest request = new GetTrackListRequest();
        request.setArtistId(artist.getCode());
        request.setPagination(paging);
        GetTrackListResponse response = (GetTrackListResponse) algoliaController.getTrackList(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            updateTopTracksUi(response.getTrackList());
        }
    }

    @UiThread
    void updateTopTracksUi(List<Track> trackList) {
        if (isBeyingDiscarded()) return;

        // An empty result hides the section; otherwise the adapter's list is replaced and fully
        // rebound.
        if (!trackList.isEmpty()) {
            topTracksContainer.setVisibility(View.VISIBLE);
            trackAdapter.setTrackList(trackList);
            trackAdapter.notifyDataSetChanged();
        } else {
            topTracksContainer.setVisibility(View.GONE);
        }
    }

    @Background(id = "store_load_albums")
    void loadAlbums() {
        if (isBeyingDiscarded()) return;

        // One page of ALBUMS_SIZE releases by popularity; the response's total count drives the
        // title and the "see all" row.
        Pagination paging = new Pagination();
        paging.setPageNumber(1);
        paging.setPageSize(ALBUMS_SIZE);
        paging.setSortField(SortField.POPULARITY);

        GetReleaseListRequest request = new GetReleaseListRequest();
        request.setArtistId(artist.getCode());
        request.setPagination(paging);
        GetReleaseListResponse response = (GetReleaseListResponse) algoliaController.getReleaseList(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            updateAlbumsUi(response.getReleaseList(), response.getTotalCount());
        }
    }

    @UiThread
    void updateAlbumsUi(List<Release> releaseList, int totalAlbumsCount) {
        if (isBeyingDiscarded()) return;

        if (!releaseList.isEmpty()) {
            albumsContainer.setVisibility(View.VISIBLE);
            albumsTitle.setText(String.format(albumsStr, String.valueOf(totalAlbumsCount)));
            // For example, a total of 4 hides "see all" while 7 shows it, since the grid already
            // holds the first four.
            if (totalAlbumsCount <= ALBUMS_SIZE) {
                seeAllAlbums.setVisibility(View.GONE);
            } else {
                seeAllAlbums.setVisibility(View.VISIBLE);
            }

            albumCardAdapter.setReleaseList(releaseList);
            albumCardAdapter.notifyDataSetChanged();

        } else {
            albumsContainer.setVisibility(View.GONE);
        }
    }

    @UiThread
    void updateAppearsOnUi(List<Release> releaseList, int appearsOnCount) {
        if (isBeyingDiscarded()) return;

        // Null or empty lists hide the section; the section is made visible only after the adapter
        // has its data.
        if (releaseList != null && releaseList.size() > 0) {
            appearsOnTitle.setText(String.format(appearsOnStr, String.valueOf(appearsOnCount)));
            // Only hides the "see all" row when the count fits in the grid; nothing here makes it
            // visible.
            if (appearsOnCount <= ALBUMS_SIZE) {
                seeAllAppearsOn.setVisibility(View.GONE);
            }

            appearsOnAdapter.setReleaseList(releaseList);
            appearsOnAdapter.notifyDataSetChanged();
            appearsOnSection.setVisibility(View.VISIBLE);
        } else {
            appearsOnSection.setVisibility(View.GONE);
        }
    }

    @Background(id = "store_load_bio")
    void loadBio() {
        if (isBeyingDiscarded()) return;

        GetArtistBioRequest request = new GetArtistBioRequest();
        request.setArtistId(artist.getCode());
        GetArtistBioResponse response = (GetArtistBioResponse) catalogController.getArtistBio(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            // A missing bio is passed on as null, and updateBioUi hides the bio container in that
            // case.
            updateBioUi(response.getBio());
        }
    }

    @UiThread
    void updateBioUi(String bioStr) {
        if (isBeyingDiscarded()) return;

        if (bioStr != null) {
            artistBioContainer.setVisibility(View.VISIBLE);
            this.bioText = bioStr;
            // The bio is HTML, so it is converted for display while bioText keeps the raw markup.
            bio.setText(Html.fromHtml(bioStr));
        } else {
            artistBioContainer.setVisibility(View.GONE);
        }
    }

    @Background(id = "store_load_similar_artists")
    void loadSimilarArtists() {
        if (isBeyingDiscarded()) return;

        // Built from the artist's code plus the value 4 given to the request constructor.
        GetSimilarArtistRequest request = new GetSimilarArtistRequest(artist.getCode(), 4);
        GetSimilarArtistResponse response = (GetSimilarArtistResponse) catalogController.getSimilarArtistList(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            updateSimilarArtistsUi(response.getArtistList());
        }
    }

    @UiThread
    void updateSimilarArtistsUi(List<Artist> artistList) {
        if (isBeyingDiscarded()) return;

        // Setting the adapter on every result makes the list rebind, so no notifyDataSetChanged
        // call is needed.
        if (!artistList.isEmpty()) {
            similarArtistsCard.setVisibility(View.VISIBLE);
            artistAdapter.setShowSubtitle(false);
            artistAdapter.setShowArrow(false);
            artistAdapter.setDummy(false);
            artistAdapter.setArtistList(artistList);
            similarArtistsList.setAdapter(artistAdapter);
        } else {
            similarArtistsCard.setVisibility(View.GONE);
        }
    }

    @Click(resName = "webLink")
    void onWebLinkClick() {
        if (artist != null) {
            String webUrl = artist.getWebsiteUrl();
            // The URL is opened only if it contains "http", and only if some activity can handle
            // the VIEW intent; otherwise the tap does nothing.
            if (webUrl != null && webUrl.contains("http")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    @Click(resName = "instagramLink")
    public void onInstagramLinkClick() {
        if (artist != null && artist.getInstagramUrl() != null) {
            Uri uri = Uri.parse(artist.getInstagramUrl());
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            // This handler and the three after it share one pattern: first try the VIEW intent
            // tied to one app package, then fall back to an unpinned VIEW intent.
            likeIng.setPackage("com.instagram.android");

            // Falls back when the pinned package cannot take the intent; the resolveActivity check
            // avoids an exception when no app handles the URI.
            if (Utils.isIntentAvailable(this, likeIng)) {
                startActivity(likeIng);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    @Click(resName = "youtubeLink")
    public void onYouTubeLinkClick() {
        if (artist != null && artist.getYoutubeUrl() != null) {
            Uri uri = Uri.parse(artist.getYoutubeUrl());
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            // Same pinned-then-unpinned pattern as the Instagram handler, with this link's
            // package.
            likeIng.setPackage("com.google.android.youtube");

            if (Utils.isIntentAvailable(this, likeIng)) {
                startActivity(likeIng);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    @Click(resName = "twitterLink")
    public void onTwitterLinkClick() {
        if (artist != null && artist.getTwitterUrl() != null) {
            Uri uri = Uri.parse(artist.getTwitterUrl());
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            // Same pinned-then-unpinned pattern, and nothing happens when the artist or its URL is
            // null.
            likeIng.setPackage("com.twitter.android");

            if (Utils.isIntentAvailable(this, likeIng)) {
                startActivity(likeIng);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    @Click(resName = "facebookLink")
    public void onFacebookLinkClick() {
        if (artist != null && artist.getFacebookUrl() != null) {
            Uri uri = Uri.parse(artist.getFacebookUrl());
            Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
            // Same pattern; the unpinned fallback is used whenever Utils.isIntentAvailable rejects
            // the pinned intent.
            likeIng.setPackage("com.facebook.android");

            if (Utils.isIntentAvailable(this, likeIng)) {
                startActivity(likeIng);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_artist_detail, menu);
        // Share stays disabled until the artist loads; updateArtistUi calls invalidateOptionsMenu
        // to rebuild the menu and enable it.
        menu.findItem(R.id.action_share).setEnabled(artist != null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_share:
                // Sends plain-text subject and body built from the artist through a chooser; the
                // item can only be tapped once the artist has loaded.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, Utils.getSubjectText(artist));
                sendIntent.putExtra(Intent.EXTRA_TEXT, Utils.getShareText(artist));
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share"));
                googleAnalyticsReporter.reportShare("Artist Sharing");
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from the bus subscription made in onCreate; every successful event reloads the albums
     * section, and a failed one only shows an error.
     */
    public void onReviewSavedEvent(ReviewSavedEvent event) {
        if (event.success()) {
            if (event.isRewardGiven()) {
                RewardDetails rewardDetails = event.getRewardDetails();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd, yyyy");

                // Arguments are the reward per action, the most that can be earned (reward times
                // the maximum claims, for example 5 and 3 give 15), and the end date as "MMM dd,
                // yyyy".
                showIndefiniteMessage(
                        String.format(reviewRewardMessage,
                                rewardDetails.getRewardPerTimePerformed(),
                                rewardDetails.getRewardPerTimePerformed() * rewardDetails.getMaxTimesClaimableInPeriod(),
                                simpleDateFormat.format(rewardDetails.getEndDate())
                        )
                );

            } else {
                showMessage(event.isOnlyRating() ? thanksForRate : thanksForRateAndReview);
            }
            // Reloads only the albums section, so the grid picks up any album data that changed
            // after the review.
            loadAlbums();
        } else {
            showMessage(unexpectedErrorTryAgain);
        }
    }
}
