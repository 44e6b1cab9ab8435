/*
 * Shows every result of one search type for a query, taken from the store catalog or from the
 * user's own music depending on searchStore. After view injection it picks and configures one
 * adapter and a title for that type, attaches an endless-scroll listener, and loads page 1. The
 * listener requests later pages. Each page is fetched on a background thread through
 * AlgoliaController, with pagination filled in only for the chosen type. It is then merged into
 * the adapter on the UI thread through append. onDestroy cancels both background task ids.
 */
package com.elrelor.android.view.activity;

import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.AlgoliaController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.SearchCatalogRequest;
import com.elrelor.android.controller.request.SearchMyMusicRequest;
import com.elrelor.android.controller.response.SearchCatalogResponse;
import com.elrelor.android.controller.response.SearchMyMusicResponse;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.view.adapter.AlbumAdapter;
import com.elrelor.android.view.adapter.ArtistAdapter;
import com.elrelor.android.view.adapter.LabelAdapter;
import com.elrelor.android.view.adapter.TrackAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_search_results_see_all)
public class SearchResultsSeeAllActivity extends BaseActivityWithMiniPlayer {

    /**
     * The same page size applies to every type. pageFor puts it into each Pagination it builds.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * RELEASE has no case of its own in afterViewsInjection or updateStoreUi and is handled by
     * their default branches, which use the album adapter.
     */
    public enum TypeOfSearch {
        ARTIST, LABEL, RELEASE, TRACK
    }

    /**
     * Injected string resources. albumsFor, artistsFor, tracksFor and labelsFor are used as format
     * patterns for the action bar title.
     */
    @StringRes(R.string.albums_for)
    String albumsFor;
    @StringRes(R.string.artists_for)
    String artistsFor;
    @StringRes(R.string.tracks_for)
    String tracksFor;
    @StringRes(R.string.labels_for)
    String labelsFor;
    @StringRes(R.string.similar_to)
    String similarTo;

    @Bean
    AlgoliaController algoliaController;
    @Bean
    AlbumAdapter albumAdapter;
    @Bean
    ArtistAdapter artistAdapter;
    @Bean
    TrackAdapter trackAdapter;
    @Bean
    LabelAdapter labelAdapter;

    @ViewById
    RecyclerView list;
    @ViewById
    ProgressBar loading;

    @Extra
    String textToSearchFor;
    @Extra
    boolean searchStore;
    @Extra
    TypeOfSearch typeOfSearch;

    @Override
    void afterViewsInjection() {
        super.afterViewsInjection();

        // Both extras are needed to choose an adapter and build the request, so without them the
        // screen closes at once. The return stops the setup from running on a finishing activity.
        if (typeOfSearch == null || textToSearchFor == null) {
            finish();
            return;
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // One listener is shared by whichever adapter is chosen. Only the first argument is used,
        // and a null or empty argument array is ignored.
        OnItemClickListener onItemClickListener = new OnItemClickListener() {
            @Override
            public void onClick(Object... items) {
                if (items != null && items.length > 0) {
                    onItemClicked(items[0]);
                }
            }
        };

        RecyclerView.Adapter adapter;
        String title;
        // Only the adapter for the chosen type is configured and attached. The artist adapter gets
        // the inverse of searchStore for setLibrary, so the value is true for my-music searches.
        // setLoadTrackStatus gets searchStore directly.
        switch (typeOfSearch) {
            case ARTIST:
                title = artistsFor;
                artistAdapter.setFragmentManager(getSupportFragmentManager());
                artistAdapter.setLibrary(!searchStore);
                artistAdapter.setOnItemClickListener(onItemClickListener);
                adapter = artistAdapter;
                break;
            case LABEL:
                title = labelsFor;
                labelAdapter.setOnItemClickListener(onItemClickListener);
                adapter = labelAdapter;
                break;
            case TRACK:
                title = tracksFor;
                trackAdapter.setFragmentManager(getSupportFragmentManager());
                trackAdapter.setShowNumber(false);
                trackAdapter.setShowLength(true);
                trackAdapter.setShowMore(true);
                trackAdapter.setShowCover(true);
                trackAdapter.setLoadTrackStatus(searchStore);
                trackAdapter.setOnItemClickListener(onItemClickListener);
                adapter = trackAdapter;
                break;
            default:
                title = albumsFor;
                albumAdapter.setOnItemClickListener(onItemClickListener);
                adapter = albumAdapter;
                break;
        }
        // The chosen resource string is the format pattern, and the query text is its only
        // argument.
        getSupportActionBar().setTitle(String.format(title, textToSearchFor));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Every page after the first comes through this callback. It goes through loadPage so that
        // the same choice between store and my music applies.
        EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager, adapter) {
            @Override
            public void onLoadMore(int currentPage) {
                loadPage(currentPage);
            }
        };
        list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        list.addOnScrollListener(endlessRecyclerOnScrollListener);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);

        // Page 1 is loaded explicitly. Because append is given page 1, the adapter's list is
        // replaced rather than extended.
        loadPage(1);
    }

    /**
     * Routes a page request to the store or the my-music loader. Both run as background tasks.
     */
    private void loadPage(int pageNumber) {
        if (searchStore) {
            loadStoreData(pageNumber);
        } else {
            loadMyMusicData(pageNumber);
        }
    }

    /**
     * Catalog models open store detail screens, and a Track opens the album of its release.
     * User-library wrappers open my-library screens by code, but only when the wrapped track with
     * its release, the artist, or the release is present. Any other type does nothing.
     */
    private void onItemClicked(Object item) {
        if (item instanceof Track) {
            AlbumDetailActivity_.intent(this).release(((Track) item).getRelease()).localyticsReferral("Search").start();
        } else if (item instanceof Artist) {
            ArtistDetailActivity_.intent(this).artistId(((Artist) item).getCode()).start();
        } else if (item instanceof Release) {
            AlbumDetailActivity_.intent(this).release((Release) item).localyticsReferral("Search").start();
        } else if (item instanceof Label) {
            LabelDetailActivity_.intent(this).labelId(((Label) item).getCode()).start();
        } else if (item instanceof UserTrack) {
            UserTrack userTrack = (UserTrack) item;
            if (userTrack.getTrack() != null && userTrack.getTrack().getRelease() != null) {
                MyLibraryAlbumDetailActivity_.intent(this).releaseId(userTrack.getTrack().getRelease().getCode()).start();
            }
        } else if (item instanceof UserArtist) {
            UserArtist userArtist = (UserArtist) item;
            if (userArtist.getArtist() != null) {
                MyLibraryArtistDetailActivity_.intent(this).artistId(userArtist.getArtist().getCode()).start();
            }
        } else if (item instanceof UserRelease) {
            UserRelease userRelease = (UserRelease) item;
            if (userRelease.getRelease() != null) {
                MyLibraryAlbumDetailActivity_.intent(this).releaseId(userRelease.getRelease().getCode()).start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ids must match the @Background ids below. Passing true also interrupts tasks that
        // are already running, not only queued ones.
        BackgroundExecutor.cancelAll("load_store_data", true);
        BackgroundExecutor.cancelAll("load_my_music_data", true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Compares the slot being built (type) with the screen's typeOfSearch field and returns null
     * for every other slot, so a request asks for just one kind of result. Example: for an ARTIST
     * screen on page 3, only the artist slot gets a Pagination with page 3 and size 20, and the
     * other slots get null.
     */
    private Pagination pageFor(TypeOfSearch type, int pageNumber, SortField sortField) {
        if (typeOfSearch != type) {
            return null;
        }
        Pagination pagination = new Pagination();
        pagination.setSortField(sortField);
        pagination.setPageNumber(pageNumber);
        pagination.setPageSize(PAGE_SIZE);
        return pagination;
    }

    @Background(id = "load_store_data")
    void loadStoreData(int pageNumber) {
        // No work is started for an activity that isBeyingDiscarded reports as going away.
        if (isBeyingDiscarded()) {
            return;
        }
        // changeLoadingIndicatorVisibility is a @UiThread method, so calling it from this
        // background thread posts the change to the main thread.
        changeLoadingIndicatorVisibility(View.VISIBLE);

        // Store results are sorted by popularity. The my-music request below uses relevance and
        // has no label slot.
        SearchCatalogRequest request = new SearchCatalogRequest(textToSearchFor,
                pageFor(TypeOfSearch.TRACK, pageNumber, SortField.POPULARITY),
                pageFor(TypeOfSearch.RELEASE, pageNumber, SortField.POPULARITY),
                pageFor(TypeOfSearch.ARTIST, pageNumber, SortField.POPULARITY),
                pageFor(TypeOfSearch.LABEL, pageNumber, SortField.POPULARITY));
        SearchCatalogResponse response = (SearchCatalogResponse) algoliaController.searchCatalog(request);
        // A null or failed response leaves the adapter untouched, but the spinner is still hidden
        // afterwards.
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            updateStoreUi(pageNumber, response.getReleaseList(), response.getArtistList(),
                    response.getTrackList(), response.getLabelList());
        }
        changeLoadingIndicatorVisibility(View.GONE);
    }

    @Background(id = "load_my_music_data")
    void loadMyMusicData(int pageNumber) {
        if (isBeyingDiscarded()) {
            return;
        }
        changeLoadingIndicatorVisibility(View.VISIBLE);

        SearchMyMusicRequest request = new SearchMyMusicRequest(textToSearchFor,
                pageFor(TypeOfSearch.TRACK, pageNumber, SortField.RELEVANCE),
                pageFor(TypeOfSearch.RELEASE, pageNumber, SortField.RELEVANCE),
                pageFor(TypeOfSearch.ARTIST, pageNumber, SortField.RELEVANCE));
        SearchMyMusicResponse response = (SearchMyMusicResponse) algoliaController.searchMyMusic(request);
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            updateMyMusicUi(pageNumber, response.getUserReleaseList(), response.getUserArtistList(),
                    response.getUserTrackList());
        }
        changeLoadingIndicatorVisibility(View.GONE);
    }

    @UiThread
    public void changeLoadingIndicatorVisibility(int visibility) {
        // The visibility change may run after the activity has started going away, hence the
        // repeated check and the null guard on loading.
        if (!isBeyingDiscarded() && loading != null) {
            loading.setVisibility(visibility);
        }
    }

    @UiThread
    void updateStoreUi(int pageNumber, List<Release> releaseList, List<Artist> artistList,
                       List<Track> trackList, List<Label> labelList) {
        if (isBeyingDiscarded()) {
            return;
        }
        // Only the list matching typeOfSearch is used, and the others in the response are ignored.
        // A null list keeps the current data, but the adapter is still notified.
        switch (typeOfSearch) {
            case ARTIST:
                artistAdapter.setDummy(false);
                if (artistList != null) {
                    artistAdapter.setArtistList(append(pageNumber, artistAdapter.getArtistList(), artistList));
                }
                artistAdapter.notifyDataSetChanged();
                break;
            case LABEL:
                labelAdapter.setDummy(false);
                if (labelList != null) {
                    labelAdapter.setLabelList(append(pageNumber, labelAdapter.getLabelList(), labelList));
                }
                labelAdapter.notifyDataSetChanged();
                break;
            case TRACK:
                trackAdapter.setDummy(false);
                if (trackList != null) {
                    trackAdapter.setTrackList(append(pageNumber, trackAdapter.getTrackList(), trackList));
                }
                trackAdapter.notifyDataSetChanged();
                break;
            default:
                if (releaseList != null) {
                    albumAdapter.setReleaseList(append(pageNumber, albumAdapter.getReleaseList(), releaseList));
                }
                albumAdapter.notifyDataSetChanged();
                break;
        }
    }

    @UiThread
    void updateMyMusicUi(int pageNumber, List<UserRelease> userReleaseList, List<UserArtist> userArtistList,
                         List<UserTrack> userTrackList) {
        if (isBeyingDiscarded()) {
            return;
        }
        // A my-music search has no label slot, so LABEL falls into default and changes nothing.
        switch (typeOfSearch) {
            case ARTIST:
                artistAdapter.setDummy(false);
                if (userArtistList != null) {
                    artistAdapter.setUserArtistList(append(pageNumber, artistAdapter.getUserArtistList(), userArtistList));
                }
                artistAdapter.notifyDataSetChanged();
                break;
            case TRACK:
                trackAdapter.setDummy(false);
                if (userTrackList != null) {
                    trackAdapter.setUserTrackList(append(pageNumber, trackAdapter.getUserTrackList(), userTrackList));
                }
                trackAdapter.notifyDataSetChanged();
                break;
            case RELEASE:
                if (userReleaseList != null) {
                    albumAdapter.setUserReleaseList(append(pageNumber, albumAdapter.getUserReleaseList(), userReleaseList));
                }
                albumAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new list instead of adding to the adapter's own list. Page 1 drops the current
     * items so a reload starts fresh. A later page keeps them, and a null current list counts as
     * empty. Example: page 2 with 20 items shown and 20 fetched gives 40. The page argument must
     * not be null, which the callers check before calling.
     */
    private <T> List<T> append(int pageNumber, List<? extends T> current, List<? extends T> page) {
        List<T> data = new ArrayList<>();
        if (pageNumber != 1 && current != null) {
            data.addAll(current);
        }
        data.addAll(page);
        return data;
    }
}
