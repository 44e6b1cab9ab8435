/*
 * Shows one artist from the user's library: a collapsing header with name, image and album and
 * track counts, a two-column grid of album cards, a card of similar artists, and play-all and
 * shuffle-all actions. In offline or downloaded-only mode the data comes from local storage
 * through LibraryDAO and the artist's own release lists; otherwise it comes from server requests.
 * Loading runs as a chain: afterViewsInjection starts loadArtist in the background, its result
 * goes to updateArtistUi on the UI thread, and that starts loadAlbums and loadSimilarArtists, each
 * of which hands its result to a UI-thread updater. The userArtist field links these steps and the
 * click handlers, event bus events reload parts of the screen, and the background tasks are
 * cancelled by id when the activity is destroyed.
 */
package com.elrelor.android.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.model.RewardDetails;
import com.elrelor.android.controller.request.GetSimilarArtistRequest;
import com.elrelor.android.controller.request.GetUserArtistDetailsRequest;
import com.elrelor.android.controller.request.GetUserReleaseListRequest;
import com.elrelor.android.controller.request.GetUserTrackListRequest;
import com.elrelor.android.controller.response.GetSimilarArtistResponse;
import com.elrelor.android.controller.response.GetUserArtistDetailsResponse;
import com.elrelor.android.controller.response.GetUserReleaseListResponse;
import com.elrelor.android.controller.response.GetUserTrackListResponse;
import com.elrelor.android.download.TrackDownloadManager;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.AlbumDeletedFromDeviceEvent;
import com.elrelor.android.eventbus.event.AlbumRemovedFromDeviceEvent;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.ReleaseMetadataUpdatedEvent;
import com.elrelor.android.eventbus.event.ReviewSavedEvent;
import com.elrelor.android.eventbus.event.TrackDeletedFromDeviceEvent;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
import com.elrelor.android.eventbus.event.UserArtistSavedEvent;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.BaseModel;
import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.util.LocalStatisticsReporter;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.elrelor.android.view.adapter.ArtistAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;
import org.apache.commons.lang3.builder.CompareToBuilder;

@EActivity(R.layout.activity_my_library_artist_detail)
public class MyLibraryArtistDetailActivity extends BaseActivityWithMiniPlayer {
    /**
     * Used in two ways: as the page size of the online album request, and as the limit above which
     * the "see all albums" button is shown.
     */
    public static final int ALBUMS_SIZE = 6;

    @ViewById
    RecyclerView albumList;
    @ViewById
    AppBarLayout appBarLayout;
    @ViewById
    CollapsingToolbarLayout collapsingToolbarLayout;
    @ViewById
    TextView artistName;
    @ViewById
    TextView artistSubtitle;
    @ViewById
    TextView similarArtistsTitle;
    @ViewById
    ImageView cover;
    @ViewById
    LinearLayout playAll;
    @ViewById
    LinearLayout shuffleAll;
    @ViewById
    AppCompatButton seeAllAlbums;
    @ViewById
    RelativeLayout similarArtistsHeader;
    @ViewById
    LinearLayout similarArtistsExpandableLayout;
    @ViewById
    RecyclerView similarArtistsList;
    @ViewById
    ImageButton collapseSimilarArtists;
    @ViewById
    CardView similarArtistsCard;

    @Bean
    LocalStatisticsReporter localStatisticsReporter;


    @Bean
    ArtistAdapter artistAdapter;


    @Bean
    AlbumCardAdapter albumCardAdapter;

    @Bean
    AlgoliaController algoliaController;

    @Bean
    LibraryUtils libraryUtils;

    @Bean
    LibraryDAO libraryDAO;

    @Bean
    UserController userController;

    /**
     * The artist code used for both the local lookup and the server request. AndroidAnnotations
     * saves it in the instance state, so a recreated activity can load the same artist again.
     */
    @InstanceState
    String artistId;

    //region I18n
    @StringRes
    String loadingArtist;
    @StringRes
    String albumSizeStr;
    @StringRes
    String albumsSizeStr;
    @StringRes
    String tracksSizeStr;
    @StringRes
    String trackSizeStr;
    @StringRes
    String albumsStr;
    @StringRes
    String unexpectedErrorTryAgain;
    @StringRes
    String thanksForRate;
    @StringRes
    String thanksForRateAndReview;
    //endregion
    private Disposable disposable;
    /**
     * Set by updateArtistUi, by the offline path of loadArtist and by UserArtistSavedEvent. It
     * stays null until the first load succeeds, so the click handlers and the collapsed title
     * check it first.
     */
    private UserArtist userArtist;
    /**
     * Holds the albums shown last, so that a finished download can swap release objects in this
     * same list.
     */
    private List<UserRelease> userReleaseList;
    /**
     * Shared by both play buttons, the background track load and addReleaseToQueue, which together
     * allow only one "queue all tracks" request at a time.
     */
    private boolean isFetchingTracks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The filter uses exact class equality, so a subclass of one of these events does not
        // pass. Each event that passes goes to its handler through the instanceof chain. The
        // subscription is kept so that onDestroy can dispose of it.
        disposable = RxBus.getSubject()
                .filter(event -> event.getClass().equals(ReviewSavedEvent.class) ||
                        event.getClass().equals(TrackRemovedFromDeviceEvent.class) ||
                        event.getClass().equals(AlbumRemovedFromDeviceEvent.class) ||
                        event.getClass().equals(UserArtistSavedEvent.class) ||
                        event.getClass().equals(OfflineModeEvent.class) ||
                        event.getClass().equals(AlbumDeletedFromDeviceEvent.class) ||
                        event.getClass().equals(DownloadProgressEvent.class) ||
                        event.getClass().equals(ReleaseMetadataUpdatedEvent.class) ||
                        event.getClass().equals(TrackDeletedFromDeviceEvent.class))
                .subscribe(event -> {
                    if (event instanceof ReviewSavedEvent) {
                        onReviewSavedEvent((ReviewSavedEvent) event);
                    } else if (event instanceof TrackRemovedFromDeviceEvent) {
                        onTrackRemovedFromDeviceEvent((TrackRemovedFromDeviceEvent) event);
                    } else if (event instanceof AlbumRemovedFromDeviceEvent) {
                        onAlbumRemovedFromDeviceEvent((AlbumRemovedFromDeviceEvent) event);
                    } else if (event instanceof UserArtistSavedEvent) {
                        onUserArtistSavedEvent((UserArtistSavedEvent) event);
                    } else if (event instanceof OfflineModeEvent) {
                        onOfflineModeEvent((OfflineModeEvent) event);
                    } else if (event instanceof AlbumDeletedFromDeviceEvent) {
                        onAlbumDeletedFromDevice((AlbumDeletedFromDeviceEvent) event);
                    } else if (event instanceof TrackDeletedFromDeviceEvent) {
                        onEventTrackDeleted((TrackDeletedFromDeviceEvent) event);
                    } else if (event instanceof ReleaseMetadataUpdatedEvent) {
                        onReleaseMetadataUpdatedEvent();
                    } else if (event instanceof DownloadProgressEvent)
                        onDownloadProgressEvent((DownloadProgressEvent) event);
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is given the download manager only when one exists. A null manager leaves
        // the adapter's current setting as it is.
        TrackDownloadManager trackDownloadManager = mediaManager.getTrackDownloadManager();
        if (trackDownloadManager != null) {
            albumCardAdapter.setTrackDownloadManager(trackDownloadManager);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        bugFenderHelper.logViewEvent("My Music / Artist Detail");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing of the subscription stops the handlers from reloading data for a destroyed
        // screen. cancelAll with true also interrupts any of the four background loads that is
        // still running.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        BackgroundExecutor.cancelAll("library_artist_load_all_tracks", true);
        BackgroundExecutor.cancelAll("library_artist_load_artist", true);
        BackgroundExecutor.cancelAll("library_artist_load_albums", true);
        BackgroundExecutor.cancelAll("library_artist_load_similar_artists", true);
    }

    @AfterViews
    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();
        albumCardAdapter.setFragmentManager(getSupportFragmentManager());
        // The transition name lets the cover take part in a shared-element transition. It, and the
        // status bar colour below, are set only from API 21 (Lollipop), where these calls exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cover.setTransitionName(getString(R.string.cover_transition_name));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.soft_black));
        }

        // The action bar title stays empty because the offset listener below shows the artist name
        // only when the header is fully collapsed.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Utils.setFont(artistName, "MaisonNeue-Demi.otf");
        Utils.setFont(artistSubtitle, "MaisonNeue-Mono.otf");
        Utils.setFont(similarArtistsTitle, "MaisonNeue-Book.otf");
        Utils.setFont(seeAllAlbums, "MaisonNeue-Bold.otf");

        GridLayoutManager manager = new GridLayoutManager(this, 2);

        // Nested scrolling is turned off for both lists. The album grid uses two columns, and its
        // cards are set to show no subtitle.
        albumList.setNestedScrollingEnabled(false);
        albumList.setLayoutManager(manager);
        albumCardAdapter.setDummy(false);
        albumCardAdapter.setSubtitle(false);
        albumList.setAdapter(albumCardAdapter);

        similarArtistsList.addItemDecoration(new DividerItemDecoration(this, 1));
        similarArtistsList.setLayoutManager(new LinearLayoutManager(this));
        similarArtistsList.setNestedScrollingEnabled(false);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean show = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read once, on the first callback, and kept. verticalOffset
                // runs from 0 (expanded) down to minus that range. For example, with a range of
                // 420, an offset of -420 gives 0 and shows the title, while -200 clears it. The
                // show flag makes the title be cleared only once after each full collapse.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    // If the header collapses before the artist has loaded, a single space is
                    // shown as the title.
                    collapsingToolbarLayout.setTitle(userArtist != null ? userArtist.getArtist().getName() : " ");
                    show = true;
                } else if (show) {
                    collapsingToolbarLayout.setTitle("");
                    show = false;
                }
            }
        });
        // The load starts only after the adapters and layout managers are set, since its results
        // go straight into these views.
        loadArtist();
    }

    @Click(R.id.playAll)
    void onClickPlayAll() {
        // This blocks repeat taps while tracks are gathered. The flag is cleared in
        // addReleaseToQueue, or when tracks cannot be gathered.
        if (!isFetchingTracks) {
            isFetchingTracks = true;
            // Offline, the queue is built on the UI thread from the local release lists. Online,
            // the tracks come from the server in loadAllTracks. If the local release list is null,
            // addReleaseToQueue is not called.
            if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
                if (userArtist == null) {
                    isFetchingTracks = false;
                    return;
                }

                List<UserTrack> userTrackList = new ArrayList<>();
                boolean isDownloadedOnly = eMusic.isDownloadedOnly() || eMusic.isOfflineMode();
                // In either offline case this is true, so only the releases and tracks stored on
                // the device are gathered.
                List<UserRelease> userReleases = userArtist.getUserReleaseList(isDownloadedOnly);
                if (userReleases != null) {
                    for (UserRelease userRelease : userReleases) {
                        localStatisticsReporter.reportUserReleasePlay(userRelease.getRelease());
                        userTrackList.addAll(userRelease.getUserTrackList(isDownloadedOnly, false));
                    }
                    addReleaseToQueue(userTrackList, false);
                }
            } else {
                int totalTracks = 0;
                boolean isDownloadedOnly = true;
                // Online, only the releases now in the adapter are counted. These are at most
                // ALBUMS_SIZE cards, so totalTracks is the sum of their track counts and not the
                // artist's full total.
                for (BaseModel baseModel : albumCardAdapter.getUserReleaseList()) {
                    UserRelease userRelease = (UserRelease) baseModel;
                    localStatisticsReporter.reportUserReleasePlay(userRelease.getRelease());
                    if (!userRelease.isDownloaded()) {
                        isDownloadedOnly = false;
                    }
                    totalTracks += userRelease.getRelease() != null ? userRelease.getRelease().getTrackCount() : 0;
                }
                try {
                    String recordedLabel = "Streamed Artist Play";
                    // A cast session always gives the cast label. Without one, "Downloaded" is
                    // used only if every counted release is downloaded. For example, three
                    // releases with two downloaded give "Streamed Artist Play".
                    if (mediaManager.isChromecastConnected()) {
                        recordedLabel = "Chromecast Artist Play";
                    } else {
                        if (isDownloadedOnly) {
                            recordedLabel = "Downloaded Artist Play";
                        }
                    }
                    googleAnalyticsReporter.reportClickEvent("Playback", "Play Artist", recordedLabel, totalTracks);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                loadAllTracks(false);
            }
        }
    }

    @Click(R.id.shuffleAll)
    void onShuffleAll() {
        // Unlike play-all, this checks userArtist before setting the flag, so a tap before the
        // artist has loaded does nothing. Otherwise it matches play-all, except that it queues
        // with shuffle on.
        if (!isFetchingTracks && userArtist != null) {
            isFetchingTracks = true;
            if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
                List<UserTrack> userTrackList = new ArrayList<>();
                boolean isDownloadedOnly = eMusic.isDownloadedOnly() || eMusic.isOfflineMode();
                List<UserRelease> userReleases = userArtist.getUserReleaseList(isDownloadedOnly);
                if (userReleases != null) {
                    for (UserRelease userRelease : userReleases) {
                        localStatisticsReporter.reportUserReleasePlay(userRelease.getRelease());
                        userTrackList.addAll(userRelease.getUserTrackList(isDownloadedOnly, false));
                    }
                    addReleaseToQueue(userTrackList, true);
                }
            } else {
                int totalTracks = 0;
                boolean isDownloadedOnly = true;
                for (BaseModel baseModel : albumCardAdapter.getUserReleaseList()) {
                    UserRelease userRelease = (UserRelease) baseModel;
                    localStatisticsReporter.reportUserReleasePlay(userRelease.getRelease());
                    if (!userRelease.isDownloaded()) {
                        isDownloadedOnly = false;
                    }
                    totalTracks += userRelease.getRelease() != null ? userRelease.getRelease().getTrackCount() : 0;
                }
                try {
                    String recordedLabel = "Streamed Artist Play";
                    if (mediaManager.isChromecastConnected()) {
                        recordedLabel = "Chromecast Artist Play";
                    } else {
                        if (isDownloadedOnly) {
                            recordedLabel = "Downloaded Artist Play";
                        }
                    }
                    googleAnalyticsReporter.reportClickEvent("Playback", "Play Artist", recordedLabel, totalTracks);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                loadAllTracks(true);
            }
        }
    }

    @Click(R.id.seeAllAlbums)
    void onClickSeeAllAlbums() {
        if (userArtist != null) {
            // The loaded UserArtist is passed on to the full album list screen. Before the artist
            // loads, the tap does nothing.
            MyLibraryAlbumsByArtistActivity_.intent(this).userArtist(userArtist).start();
        }
    }

    @Click(R.id.similarArtistsHeader)
    void expandSimilarArtistsHeader() {
        expandSimilarArtists();
    }

    @Click(R.id.collapseSimilarArtists)
    void expandSimilarArtists() {
        // isShown is true only when the view and all its parents are visible. The icon is switched
        // together with the visibility, so it always shows the next action.
        if (similarArtistsExpandableLayout.isShown()) {
            collapseSimilarArtists.setBackgroundResource(R.drawable.ic_down_black);
            similarArtistsExpandableLayout.setVisibility(View.GONE);
        } else {
            collapseSimilarArtists.setBackgroundResource(R.drawable.ic_right_blk_copy_3);
            similarArtistsExpandableLayout.setVisibility(View.VISIBLE);
        }
    }

    @Background(id = "library_artist_load_all_tracks")
    void loadAllTracks(boolean shuffle) {
        if (!isBeyingDiscarded() && userArtist != null) {
            // The page size is the artist's track count, capped at 500, so one request gets
            // everything up to that cap. For example, 742 tracks gives a page of 500, and 37
            // tracks gives a page of 37.
            int tracks = userArtist.getTrackCount();
            if (tracks > 500) {
                tracks = 500;
            }
            Pagination pagination = new Pagination();
            pagination.setPageNumber(1);
            pagination.setPageSize(tracks);
            pagination.setSortField(SortField.ALBUM_TITLE);
            GetUserTrackListRequest getTrackListRequest = new GetUserTrackListRequest(pagination);
            getTrackListRequest.setArtistId(userArtist.getArtist().getCode());
            GetUserTrackListResponse getTrackListResponse = (GetUserTrackListResponse) userController.getTrackList(getTrackListRequest);
            // When there is no response or the request fails, the flag is cleared here, because
            // addReleaseToQueue, which normally clears it, is not reached.
            if (getTrackListResponse != null && getTrackListResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                addReleaseToQueue(getTrackListResponse.getUserTrackList(), shuffle);
            } else {
                isFetchingTracks = false;
            }
        } else {
            isFetchingTracks = false;
        }
    }

    @UiThread
    void addReleaseToQueue(List<UserTrack> userTrackList, boolean shuffle) {
        // The shuffle preference is saved and the shuffle icon is refreshed before playback
        // starts, so the player controls match the queue mode.
        userPrefs.setMediaPlayerShuffleOn(shuffle);
        setShuffleIcon();

        if (shuffle) {
            // Reporting shuffle artist
            googleAnalyticsReporter.reportClickEvent("Playback", "Shuffle Artist",
                    "Shuffle Artist", userTrackList.size());
        }
        // When shuffling, -1 is passed instead of index 0, and the shuffle flag is passed as well.
        // Otherwise playback starts at the first track of the list.
        int startTrackIndex = shuffle ? -1 : 0;
        mediaManager.playUserTracks(userTrackList, startTrackIndex, shuffle);
        // The flag is cleared only after playback has been handed off, and this runs on the UI
        // thread, so a new tap can queue tracks again from this point on.
        isFetchingTracks = false;
    }

    @Background(id = "library_artist_load_artist")
    void loadArtist() {
        if (!isBeyingDiscarded()) {

            if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
                // Offline, the artist is looked up by its "code" column. If it is not found, the
                // screen closes. If it is found but has no UserArtist, the screen stays as it is.
                Artist artist = libraryDAO.get(Artist.class, "code", artistId);
                if (artist != null) {
                    userArtist = libraryDAO.getUserArtist(artist);
                    if (userArtist != null) {
                        updateArtistUi(userArtist);
                    }
                } else {
                    finish();
                }
            } else {
                // The progress indicator is dismissed on both the success and the failure path. An
                // unknown artist closes the screen with no message, and any other failure shows a
                // toast first. showError is @UiThread, so it can be called from this background
                // thread.
                showProgress(loadingArtist);
                GetUserArtistDetailsRequest getArtistRequest = new GetUserArtistDetailsRequest(artistId);
                GetUserArtistDetailsResponse getArtistResponse = (GetUserArtistDetailsResponse) userController.getArtistDetails(getArtistRequest);
                if (getArtistResponse != null && getArtistResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                    updateArtistUi(getArtistResponse.getUserArtist());
                    dismissProgress();
                } else {
                    dismissProgress();
                    if (getArtistResponse != null && getArtistResponse.getResponseText() == ResponseText.ARTIST_NOT_FOUND) {
                        finish();
                    } else {
                        showError(getResources().getString(R.string.unexpected_error_try_again));
                        finish();
                    }
                }
            }
        }
    }

    @UiThread
    void updateArtistUi(UserArtist userArtist) {
        if (!isBeyingDiscarded() && userArtist != null) {
            // The field is assigned before loadAlbums and loadSimilarArtists start, because both
            // read userArtist to get the artist code and release lists.
            this.userArtist = userArtist;
            String name = userArtist.getArtist().getName().trim();
            artistName.setText(name);
            // A width parameter of 300 is appended to the image URL before Glide loads it into the
            // cover.
            Glide.with(this).load(userArtist.getArtist().getImageUrl().concat("&width=").concat("300")).into(cover);
            String subtitle = "";
            if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
                List<UserRelease> userReleases = userArtist.getUserReleaseList(eMusic.isDownloadedOnly());
                int albumsCount = userReleases == null ? 0 : userReleases.size();
                // A count of 0 or 1 both use the singular string with 1. For example, 0 albums
                // gives the same text as 1 album, and 3 albums uses the plural string with 3.
                // Offline, the album count comes from the release list filtered by the
                // downloaded-only setting, and the track count comes from LibraryDAO.
                subtitle = albumsCount <= 1 ? String.format(albumSizeStr, 1) : String.format(albumsSizeStr, albumsCount);
                int trackCount = LibraryDAO.getTrackCount(userArtist, eMusic.isOfflineMode(), eMusic.isDownloadedOnly());
                subtitle += " / ".concat(trackCount <= 1 ? String.format(trackSizeStr, 1) : String.format(tracksSizeStr, trackCount));
            } else {
                // Online, both counts come from the totals on the artist record.
                subtitle = userArtist.getReleaseCount() <= 1 ? String.format(albumSizeStr, 1) : String.format(albumsSizeStr, userArtist.getReleaseCount());
                subtitle += " / ".concat(userArtist.getTrackCount() <= 1 ? String.format(trackSizeStr, 1) : String.format(tracksSizeStr, userArtist.getTrackCount()));
            }

            artistSubtitle.setText(subtitle);
            loadAlbums();
            loadSimilarArtists();
            // The play buttons are made clickable only once an artist has been shown.
            playAll.setClickable(true);
            shuffleAll.setClickable(true);

        }
    }

    @Background(id = "library_artist_load_albums")
    void loadAlbums() {
        if (!isBeyingDiscarded()) {
            int releaseCount = 0;
            List<UserRelease> userReleases = new ArrayList<>();
            if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
                // In downloaded-only mode, both the list and the count come from the downloaded
                // releases. In offline mode alone, the full local list and the artist's stored
                // release count are used. In both cases every local release is shown, not just a
                // page of ALBUMS_SIZE.
                if (eMusic.isDownloadedOnly()) {
                    userReleases = userArtist.getUserReleaseList(eMusic.isDownloadedOnly());
                    releaseCount = userReleases.size();
                } else {
                    userReleases = userArtist.getUserReleaseList();
                    releaseCount = userArtist.getReleaseCount();
                }

                // Newest year first (unknown years last), then by title
                Collections.sort(userReleases, new Comparator<BaseModel>() {
                    @Override
                    public int compare(BaseModel lhs, BaseModel rhs) {
                        UserRelease userRelease1 = (UserRelease) lhs;
                        UserRelease userRelease2 = (UserRelease) rhs;
                        // A missing year counts as 9999. Because year2 is compared before year1,
                        // the years sort in descending order, so releases with no year come ahead
                        // of all dated ones. For example, 2019, no year and 2005 sort as no year,
                        // 2019, 2005, and equal years are then ordered by title.
                        Integer year1 = userRelease1.getRelease().getYear() == null ? 9999 : userRelease1.getRelease().getYear();
                        Integer year2 = userRelease2.getRelease().getYear() == null ? 9999 : userRelease2.getRelease().getYear();
                        return new CompareToBuilder().append(year2, year1).append(userRelease1.getRelease().getTitle(),
                                userRelease2.getRelease().getTitle()).toComparison();
                    }
                });

                updateAlbumsUi(releaseCount, userReleases);

            } else {
                Pagination pagination = new Pagination();
                pagination.setPageNumber(1);
                pagination.setPageSize(ALBUMS_SIZE);
                pagination.setSortField(SortField.RELEASE_DATE);
                // Online, only the first page of ALBUMS_SIZE releases is requested, sorted by
                // release date. A failed request leaves the current grid unchanged.
                GetUserReleaseListRequest getUserReleaseListRequest = new GetUserReleaseListRequest(userArtist.getArtist().getCode(), pagination);
                GetUserReleaseListResponse getUserReleaseListResponse = (GetUserReleaseListResponse) userController.getReleaseList(getUserReleaseListRequest);
                if (getUserReleaseListResponse != null && getUserReleaseListResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                    // The total comes from the artist record rather than the page, so the "see
                    // all" button can still show when the page holds only six releases.
                    updateAlbumsUi(userArtist.getReleaseCount(), getUserReleaseListResponse.getUserReleaseList());
                }
            }
        }
    }

    @UiThread
    void updateAlbumsUi(int releaseCount, List<UserRelease> userReleaseList) {
        if (!isBeyingDiscarded()) {

            this.userReleaseList = userReleaseList;
            libraryUtils.swapUserReleaseObjects(userReleaseList);

            // For example, 6 releases hide the "see all" button and 7 show it.
            if (releaseCount <= ALBUMS_SIZE) {
                seeAllAlbums.setVisibility(View.GONE);
            } else {
                seeAllAlbums.setVisibility(View.VISIBLE);
            }

            albumCardAdapter.setUserReleaseList(userReleaseList);
            albumCardAdapter.notifyDataSetChanged();
        }
    }

    @Background(id = "library_artist_load_similar_artists")
    void loadSimilarArtists() {
        if (!isBeyingDiscarded()) {
            // Asks for four similar artists. catalogController comes from the base activity.
            GetSimilarArtistRequest getSimilarArtistRequest = new GetSimilarArtistRequest(userArtist.getArtist().getCode(), 4);
            GetSimilarArtistResponse getSimilarArtistResponse = (GetSimilarArtistResponse) catalogController.getSimilarArtistList(getSimilarArtistRequest);
            if (getSimilarArtistResponse != null && getSimilarArtistResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
                updateSimilarArtistsUi(getSimilarArtistResponse.getArtistList());
            } else {
                // Passing null on failure makes the updater hide the similar-artists card.
                updateSimilarArtistsUi(null);
            }
        }
    }

    @UiThread
    void updateSimilarArtistsUi(List<Artist> artistList) {
        if (!isBeyingDiscarded()) {
            // A null or empty list hides the whole card. A non-empty list sets the adapter's
            // display flags first, then sets the adapter on the list.
            if (artistList == null || artistList.isEmpty()) {
                similarArtistsCard.setVisibility(View.GONE);
            } else {
                artistAdapter.setShowSubtitle(false);
                artistAdapter.setShowArrow(false);
                artistAdapter.setDummy(false);
                artistAdapter.setArtistList(artistList);
                similarArtistsList.setAdapter(artistAdapter);
            }
        }
    }

    public void onDownloadProgressEvent(DownloadProgressEvent event) {
        // Only finished downloads are handled. The release objects in the stored list are swapped,
        // and then the card for the track's release is told to refresh its download status.
        if (event.getUserTrack().isDownloadFinished()) {
            UserRelease userRelease = event.getUserTrack().getUserRelease();
            libraryUtils.swapUserReleaseObjects(userReleaseList);
            albumCardAdapter.updateAlbumDownloadStatus(userRelease);
        }
    }
    
    public void onReleaseMetadataUpdatedEvent() {
        // Edits to release metadata can change names, counts and images, so the whole artist is
        // loaded again after the event is reported.
        googleAnalyticsReporter.reportClickEvent("UX", "Edit Details",
                "Edit Album Details");
        loadArtist();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_my_music, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // After opening search on the My Music tab, the case falls through to the superclass,
            // while home closes the screen and returns true at once.
            case R.id.action_search:
                SearchResultsActivity_.intent(MyLibraryArtistDetailActivity.this)
                        .tabIndex(SearchResultsActivity.TabIndex.MY_MUSIC).start();
                break;

            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @UiThread
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void onEventTrackDeleted(TrackDeletedFromDeviceEvent event) {
        // Deleting a track or an album from the device can change the local counts, so the artist
        // is loaded again, which also reloads the albums and similar artists.
        loadArtist();
    }

    public void onAlbumDeletedFromDevice(AlbumDeletedFromDeviceEvent event) {
        loadArtist();
    }

    @Override
    public void onOfflineModeEvent(OfflineModeEvent event) {
        // The data source depends on the mode, so the artist is loaded again from the new source.
        // The offline or online message appears only when the change did not come from the user.
        loadArtist();
        if (!event.isUserEvent()) {
            showMessage(getString(event.isOffline() ? R.string.offline : R.string.online));
        }
    }

    public void onUserArtistSavedEvent(UserArtistSavedEvent event) {
        // Only the reference is replaced. Nothing on screen is redrawn until the next load.
        userArtist = event.getUserArtist();
    }

    public void onAlbumRemovedFromDeviceEvent(AlbumRemovedFromDeviceEvent event) {
        // Only in offline or downloaded-only mode does the album list come from device storage, so
        // only then does removing an album change it.
        if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
            loadAlbums();
        }
    }

    public void onTrackRemovedFromDeviceEvent(TrackRemovedFromDeviceEvent event) {
        UserRelease userRelease = event.getUserTrack().getUserRelease();
        // Only the download status of the affected release's card is refreshed. The list itself is
        // not reloaded.
        albumCardAdapter.updateAlbumDownloadStatus(userRelease);
    }

    public void onReviewSavedEvent(ReviewSavedEvent event) {
        if (event.success()) {
            if (event.isRewardGiven()) {

                RewardDetails rewardDetails = event.getRewardDetails();
                SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy");

                // The total is the reward per action times the maximum number of claims. For
                // example, 50 per review with at most 3 claims gives 150. The end date is
                // formatted as month, day and year.
                showIndefiniteMessage(String.format(reviewRewardMessage,
                        rewardDetails.getRewardPerTimePerformed(),
                        rewardDetails.getRewardPerTimePerformed() * rewardDetails.getMaxTimesClaimableInPeriod(),
                        sdf.format(rewardDetails.getEndDate())));

            } else {
                showMessage(event.isOnlyRating() ? thanksForRate : thanksForRateAndReview);
            }

            // The albums are reloaded after any successful review, with or without a reward, so
            // the cards show the new rating.
            loadAlbums();

        } else {
            showMessage(unexpectedErrorTryAgain);
        }
    }
}
