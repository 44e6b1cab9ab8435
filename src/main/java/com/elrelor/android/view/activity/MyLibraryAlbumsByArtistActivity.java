/*
 * Shows the albums a user owns by one artist as a two-column grid, titled with the artist's
 * release count. loadData runs on a named serial background queue: in offline or downloaded-only
 * mode it rereads the artist from local storage, otherwise it requests pages of 48 releases sorted
 * by release date; either way updateUi on the UI thread replaces the list for page 1 and appends
 * for later pages. Scrolling loads further pages only while online and not downloaded-only, and
 * offline-mode events attach or remove that scroll listener. Download-progress and track-removal
 * events refresh the download state of the affected album card.
 */
package com.elrelor.android.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.GetUserReleaseListRequest;
import com.elrelor.android.controller.response.GetUserReleaseListResponse;
import com.elrelor.android.download.TrackDownloadManager;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.DownloadProgressEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.TrackRemovedFromDeviceEvent;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.UserArtist;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.view.adapter.AlbumCardAdapter;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_my_library_albums)
public class MyLibraryAlbumsByArtistActivity extends BaseActivityWithMiniPlayer {

	@ViewById(R.id.list)
	RecyclerView list;

	@StringRes(R.string.albums)
	String albumsStr;

	@Bean
	LibraryUtils libraryUtils;
	@Bean
	LibraryDAO libraryDAO;
	@Bean
	UserController userController;

	@Bean
	AlbumCardAdapter albumCardAdapter;

	@Extra
	UserArtist userArtist;

	private GridLayoutManager manager;
	private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

	private Disposable disposable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Exact class match, so subclasses of these events are filtered out; disposed in
		// onDestroy.
		disposable = RxBus.getSubject()
				.filter(event -> event.getClass().equals(TrackRemovedFromDeviceEvent.class)
						|| event.getClass().equals(DownloadProgressEvent.class)
						|| event.getClass().equals(OfflineModeEvent.class))
				.subscribe(event -> {
					if (event instanceof TrackRemovedFromDeviceEvent) {
						onTrackRemovedFromDeviceEvent((TrackRemovedFromDeviceEvent) event);
					} else if (event instanceof OfflineModeEvent) {
						onOfflineModeEvent((OfflineModeEvent) event);
					} else if (event instanceof DownloadProgressEvent) {
						onDownloadProgressEvent((DownloadProgressEvent) event);
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();

		// get the instance of the track download manager
		TrackDownloadManager tdm = mediaManager.getTrackDownloadManager();
		// A null manager is skipped, leaving the adapter as it was.
		if (tdm != null) {
			// set track download manager to update ui
			albumCardAdapter.setTrackDownloadManager(tdm);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}

		// Cancels queued and running loads on the serial queue, interrupting a running one, so no
		// page is delivered after the screen is gone.
		BackgroundExecutor.cancelAll("library_by_artist_load_albums", true);
	}

	@Override
	void afterViewsInjection() {
		super.afterViewsInjection();

		albumCardAdapter.setFragmentManager(getSupportFragmentManager());

		// color the status bar
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.soft_black));
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Two columns; the same manager goes to the paging listener so it can track scroll
		// position.
		manager = new GridLayoutManager(this, 2);

		// Paging applies only to server data; local data arrives in a single call.
		if (! eMusic.isOfflineMode() && ! eMusic.isDownloadedOnly()) {
			endlessRecyclerOnScrollListener =
					new EndlessRecyclerOnScrollListener(manager, albumCardAdapter) {
						@Override
						public void onLoadMore(int current_page) {
							loadData(current_page);
						}
					};
			list.addOnScrollListener(endlessRecyclerOnScrollListener);
		}

		albumCardAdapter.setSubtitle(true);
		list.setLayoutManager(manager);
		list.setAdapter(albumCardAdapter);

		// request data
		loadData(1);
	}

	@Background(serial = "library_by_artist_load_albums")
	void loadData(int page) {
		if (isBeyingDiscarded())
			return;

		// With no artist there is nothing to load: an error is shown and the screen closes after
		// two seconds, posted to the main looper because this method runs in the background.
		if (userArtist == null || userArtist.getArtist() == null) {
			showMessage(getString(R.string.unexpected_error_try_again));
			new Handler(Looper.getMainLooper()).postDelayed(this::finish, 2000);
			return;
		}

		if (eMusic.isOfflineMode() || eMusic.isDownloadedOnly()) {
			// Rereads the artist by its code to use the locally stored relations; if it is not
			// found, the artist passed in as an extra is kept.
			Artist a = libraryDAO.get(Artist.class, "code", userArtist.getArtist().getCode());
			if (a != null)
				userArtist = libraryDAO.getUserArtist(a);

			// The whole local list is delivered as the requested page, which is 1 from
			// afterViewsInjection.
			updateUi(page, userArtist.getUserReleaseList());
		} else {
			// set up pagination for request
			Pagination pagination = new Pagination();
			pagination.setPageNumber(page);
			// 48 per page fills whole rows of the two-column grid.
			pagination.setPageSize(48);
			pagination.setSortField(SortField.RELEASE_DATE);

			// load releases purchased by user
			GetUserReleaseListRequest releaseListRequest = new GetUserReleaseListRequest(userArtist.getArtist().getCode(), pagination);
			GetUserReleaseListResponse getUserReleaseListResponse = (GetUserReleaseListResponse) userController.getReleaseList(releaseListRequest);

			// A null or failed response leaves the grid unchanged.
			if (getUserReleaseListResponse != null && getUserReleaseListResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
				updateUi(page, getUserReleaseListResponse.getUserReleaseList());
			}
		}
	}

	@UiThread
	void updateUi(int page, List<UserRelease> userReleases) {
		if (isBeyingDiscarded())
			return;

		// The title uses the artist's total release count, not the number of albums loaded so far.
		getSupportActionBar().setTitle(String.format(albumsStr, String.valueOf(userArtist.getReleaseCount())));

		libraryUtils.swapUserReleaseObjects(userReleases);

		// do not use dummy anymore
		albumCardAdapter.setDummy(false);

		// The adapter's size before appending is the insert position: with 48 shown and 20 new,
		// positions 48 to 67 are reported as inserted.
		int previousSize = 0;
		if (albumCardAdapter.getReleaseList() != null)
			previousSize = albumCardAdapter.getReleaseList().size();

		if (page == 1) {
			albumCardAdapter.setUserReleaseList(userReleases);
			albumCardAdapter.notifyDataSetChanged();
		} else {
			// Later pages are added after the current items and announced as a range insert
			// instead of a full refresh.
			int newItemsCount = userReleases.size();
			List<UserRelease> data = (List<UserRelease>) albumCardAdapter.getUserReleaseList();
			data.addAll(userReleases);
			albumCardAdapter.setUserReleaseList(data);
			albumCardAdapter.notifyItemRangeInserted(previousSize, newItemsCount);
		}
	}

	public void onDownloadProgressEvent(DownloadProgressEvent downloadProgressEvent) {
		// Only a finished download changes the album card; progress updates before that are
		// ignored.
		if (downloadProgressEvent.getUserTrack().isDownloadFinished()) {
			UserRelease userRelease = downloadProgressEvent.getUserTrack().getUserRelease();
			albumCardAdapter.updateAlbumDownloadStatus(userRelease);
		}
	}

	@Override
	public void onOfflineModeEvent(OfflineModeEvent offlineModeEvent) {
		// Going offline stops paging. Coming back online attaches the paging listener once, keeping
		// its page count, unless downloaded-only mode is on.
		if (endlessRecyclerOnScrollListener != null && offlineModeEvent.isOffline()) {
			list.removeOnScrollListener(endlessRecyclerOnScrollListener);
		} else if (!offlineModeEvent.isOffline() && !eMusic.isDownloadedOnly()) {
			if (endlessRecyclerOnScrollListener == null) {
				endlessRecyclerOnScrollListener =
						new EndlessRecyclerOnScrollListener(manager, albumCardAdapter) {
							@Override
							public void onLoadMore(int current_page) {
								loadData(current_page);
							}
						};
			}
			list.removeOnScrollListener(endlessRecyclerOnScrollListener);
			list.addOnScrollListener(endlessRecyclerOnScrollListener);
		}

		// The message appears only for mode changes not triggered by the user's own toggle.
		if (!offlineModeEvent.isUserEvent()) {
			showMessage(getString(offlineModeEvent.isOffline() ? R.string.offline : R.string.online));
		}
	}

	public void onTrackRemovedFromDeviceEvent(TrackRemovedFromDeviceEvent trackRemovedFromDeviceEvent) {
		UserRelease userRelease = trackRemovedFromDeviceEvent.getUserTrack().getUserRelease();
		albumCardAdapter.updateAlbumDownloadStatus(userRelease);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The toolbar's up arrow closes this screen.
			case android.R.id.home:
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
