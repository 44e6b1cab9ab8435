/*
 * Shows the user's playlists in a paged list with pull-to-refresh. When online it asks the user
 * playlist controller for pages of 48, newest updates first; in offline or downloaded-only mode it
 * reads the locally stored playlists marked available offline. loadData runs as a background task
 * and passes its results to updateUi or updateOfflineUi on the UI thread, which switch between the
 * list, the empty-state views and the no-connection view. An RxBus subscription, opened in
 * onCreate and disposed in onDestroy, routes offline-mode, playlist-change and download-status
 * events to handlers that reload, trim or redraw the list. An endless scroll listener requests
 * later pages and is detached while offline.
 */
package com.elrelor.android.view.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrelor.android.Constants;
import com.elrelor.android.R;
import com.elrelor.android.controller.UserPlaylistController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.GetUserPlaylistListRequest;
import com.elrelor.android.controller.response.GetUserPlaylistListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.DownloadStatusEvent;
import com.elrelor.android.eventbus.event.OfflineModeEvent;
import com.elrelor.android.eventbus.event.PlaylistChangedEvent;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.view.adapter.PlaylistAdapter;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;
import com.elrelor.android.view.dialog.PlaylistNameDialog_;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.api.BackgroundExecutor;

@EActivity(R.layout.activity_playlists)
public class MyLibraryPlaylistsActivity extends BaseActivityWithMiniPlayer {

	/**
	 * Layout manager shared by the list and by every endless scroll listener created here,
	 * including the one rebuilt in onOfflineModeEvent.
	 */
	private LinearLayoutManager manager;

	/**
	 * Kept so onDestroy can end the event subscription and stop events reaching a destroyed
	 * activity.
	 */
	private Disposable disposable;

	@Bean
	LibraryDAO libraryDAO;

	@Bean
	UserPlaylistController userPlaylistController;

	@ViewById(R.id.list)
	RecyclerView list;

	@ViewById(R.id.refresh_layout)
	SwipeRefreshLayout refreshLayout;

	@Bean
	LibraryUtils libraryUtils;

	@Bean
	PlaylistAdapter playlistAdapter;

	/**
	 * Assigned in afterViewsInjection, which runs during creation and so before onResume calls
	 * resetPaging on it. It is replaced with a fresh instance each time the app comes back online.
	 */
	private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

	@ViewById(R.id.no_content)
	RelativeLayout noContent;

	@ViewById(R.id.no_content_downloaded_only)
	RelativeLayout noContentDownloadedOnly;

	@ViewById(R.id.no_connection)
	LinearLayout noConnection;

	@ViewById(R.id.create_playlist)
	TextView createNewPlaylist;

	@ViewById(R.id.go_offline)
	AppCompatButton goOffline;

	@StringRes(R.string.playlists)
	String playlistsStr;

	@StringRes(R.string.loading_playlists)
	String loadingPlaylists;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The filter compares exact classes, so subclasses of these three event types are dropped;
		// the instanceof chain then sends each remaining event to its handler.
		disposable = RxBus.getSubject()
				.filter(o -> o.getClass().equals(OfflineModeEvent.class)
						|| o.getClass().equals(PlaylistChangedEvent.class)
						|| o.getClass().equals(DownloadStatusEvent.class))
				.subscribe(o -> {

					if (o instanceof OfflineModeEvent) {
						onOfflineModeEvent((OfflineModeEvent)o);
					} else if (o instanceof PlaylistChangedEvent) {
						onPlaylistChangedEvent((PlaylistChangedEvent)o);
					} else if (o instanceof DownloadStatusEvent) {
						onDownloadStatusEvent((DownloadStatusEvent)o);
					}
				});
	}

	@Override
	public void onResume() {

		super.onResume();

		// The shared static flag is cleared before reloading, so one request to refresh causes one
		// reload. Paging is reset so that scrolling after the reload asks for page 2 again rather
		// than continuing the old count.
		if (Constants.REFRESH_PLAYLISTS) {
			Constants.REFRESH_PLAYLISTS = false;
			endlessRecyclerOnScrollListener.resetPaging();
			loadData(1);
		}

		bugFenderHelper.logViewEvent("My Music / Playlists");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (disposable != null) {
			disposable.dispose();
		}
		// Cancels loadData tasks under the same id as the @Background annotation, interrupting any
		// that are running, so a late result does not reach views after the activity is destroyed.
		BackgroundExecutor.cancelAll("playlist_load_playlists", true);
	}

	@Override
	@AfterViews
	void afterViewsInjection() {

		super.afterViewsInjection();

		playlistAdapter.setFragmentManager(getSupportFragmentManager());

		getSupportActionBar().setTitle(playlistsStr);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The subtitle is shown only in downloaded-only mode; null clears it.
		getSupportActionBar().setSubtitle(eMusic.isDownloadedOnly() ? getString(R.string.downloaded_only).toUpperCase() : null);

		manager = new LinearLayoutManager(this);
		// The listener is assigned inside the call so the field keeps the reference that onResume
		// resets and onOfflineModeEvent removes.
		list.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(manager, playlistAdapter) {
			@Override
			public void onLoadMore(int currentPage) {
				loadData(currentPage);
			}
		});

		int padding = getResources().getDimensionPixelSize(R.dimen.eight_margin);
		// The same padding is passed for both insets, which keeps the divider symmetric.
		list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, padding, padding, true));
		list.setAdapter(playlistAdapter);
		list.setLayoutManager(manager);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A swipe reloads only the first page, which replaces the adapter contents in
				// updateUi.
				loadData(1);
			}
		});

		// Initial load, once the adapter and layout manager are attached.
		loadData(1);
	}

	@Click(R.id.go_offline)
	void onGoOffline() {
		// The button is hidden before the event is posted. This activity's own subscription
		// receives the event and runs onOfflineModeEvent, which reloads the list.
		goOffline.setVisibility(View.GONE);
		RxBus.post(new OfflineModeEvent(true));
	}

	@Click(R.id.create_playlist)
	void onCreateNewPlaylistClick() {
		// Both create entries open the same dialog with empty set to true and the same fragment
		// tag.
		PlaylistNameDialog_.builder().empty(true).build().show(getSupportFragmentManager(), "playlist_name_dialog");
	}

	@Click(R.id.create_playlist_textview)
	void onCreateNewEmptyPlaylistClick() {
		PlaylistNameDialog_.builder().empty(true).build().show(getSupportFragmentManager(), "playlist_name_dialog");
	}

	@UiThread
	void updatePullToRefresh(boolean showSpinner) {
		// Skips the view update if the activity is being discarded by the time the posted task
		// runs.
		if (!isBeyingDiscarded()) {
			refreshLayout.setRefreshing(showSpinner);
		}
	}

	@Background(id = "playlist_load_playlists")
	void loadData(int pageNumber) {

		// When the activity is being discarded no data is loaded, but the spinner is still cleared
		// at the end.
		if (!isBeyingDiscarded()) {

			// The network is used only when the app is neither offline nor in downloaded-only
			// mode.
			if (!eMusic.isOfflineMode() && !eMusic.isDownloadedOnly()) {

				// The progress dialog is shown only for the first page, so loading more while
				// scrolling does not block the screen.
				if (pageNumber == 1) {
					showProgress(loadingPlaylists);
				}

				Pagination pagination = new Pagination();
				pagination.setPageNumber(pageNumber);
				pagination.setPageSize(48);
				pagination.setDescending(true);
				pagination.setSortField(SortField.DATE_UPDATED);

				GetUserPlaylistListRequest request = new GetUserPlaylistListRequest(pagination);

				GetUserPlaylistListResponse response = (GetUserPlaylistListResponse) userPlaylistController.getUserPlaylistList(request);

				// On a null or unsuccessful response nothing on screen changes; the progress
				// dialog is still dismissed below.
				if ((response != null) && (response.getResponseStatus() == ResponseStatus.SUCCESS)) {
					List<Playlist> playlists = response.getUserPlaylistList();
					// The server list passes through libraryUtils.mergeWithSavedPlaylists before
					// it is shown.
					playlists = libraryUtils.mergeWithSavedPlaylists(playlists);
					updateUi(pageNumber, playlists);
				}

				dismissProgress();

			} else if (pageNumber == 1) {

				// The offline path reads only for page 1, so later page requests in this mode load
				// nothing. It loads every stored playlist whose isAvailableOffline flag is true.
				List<Playlist> playlists = libraryDAO.getAll(Playlist.class, "isAvailableOffline", true);

				if (playlists != null && playlists.size() > 0) {

					updateUi(pageNumber, playlists);

				} else {

					// No stored offline playlists leads to the offline empty state instead of an
					// empty list.
					updateOfflineUi();

				}

			}

		}

		// Runs on every path, including when the activity is being discarded, so the
		// pull-to-refresh spinner does not stay on.
		updatePullToRefresh(false);
	}

	@UiThread
	void updateOfflineUi() {

		if (!isBeyingDiscarded()) {

			// Everything is hidden first so that at most one of the two messages below is left
			// visible.
			list.setVisibility(View.GONE);
			noContent.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			createNewPlaylist.setVisibility(View.GONE);
			noContentDownloadedOnly.setVisibility(View.GONE);

			// Offline mode shows the no-connection view first. If neither condition holds, all of
			// these views stay hidden.
			if (eMusic.isOfflineMode()) {
				noConnection.setVisibility(View.VISIBLE);
			} else if (userPrefs.getOfflineModeSharedPref()) {
				noContentDownloadedOnly.setVisibility(View.VISIBLE);
			}

		}

	}

	@UiThread
	void updateUi(int pageNumber, List<Playlist> playlists) {

		if (!isBeyingDiscarded()) {

			if (playlists != null && !playlists.isEmpty()) {

				// Get existing playlist list size to send to the adapter below, only use it if there are existing
				// playlists, else ignore
				int existingListSize = playlistAdapter.getPlaylistList() != null ? playlistAdapter.getPlaylistList().size() : 0;

				createNewPlaylist.setVisibility(View.VISIBLE);
				noConnection.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);

				// Page 1 replaces the adapter contents; any other page is appended after the items
				// already shown.
				if (pageNumber == 1) {

					if (!playlists.isEmpty()) {
						list.setVisibility(View.VISIBLE);
						noContent.setVisibility(View.GONE);
						noContentDownloadedOnly.setVisibility(View.GONE);
					} else {

						list.setVisibility(View.GONE);

						if (userPrefs.getOfflineModeSharedPref()) {
							noContentDownloadedOnly.setVisibility(View.VISIBLE);
						} else {
							noContent.setVisibility(View.VISIBLE);
						}

					}
					playlistAdapter.setPlaylistList(playlists);
					playlistAdapter.notifyDataSetChanged();

				} else {

					// Example: with 48 playlists shown and a page 2 of 30, existingListSize is 48,
					// so the adapter is told that positions 48 to 77 were inserted.
					int count = playlists.size();

					List<Playlist> existingPlaylists = playlistAdapter.getPlaylistList();
					// The new page is appended to the list the adapter returned, and that list is
					// then set back on the adapter.
					existingPlaylists.addAll(playlists);
					playlistAdapter.setPlaylistList(existingPlaylists);
					playlistAdapter.notifyItemRangeInserted(existingListSize, count);
				}

			} else if (playlistAdapter.getPlaylistList() == null || playlistAdapter.getPlaylistList().isEmpty()) {

				createNewPlaylist.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				noConnection.setVisibility(View.GONE);

				if (userPrefs.getOfflineModeSharedPref()) {
					noContentDownloadedOnly.setVisibility(View.GONE);
				} else {
					noContent.setVisibility(View.VISIBLE);
				}
			}

			// In offline mode the create-playlist entry is hidden whatever branch ran above.
			if (eMusic.isOfflineMode()) {
				createNewPlaylist.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();

		// The toolbar up arrow closes the screen; other items go to the base class.
		if (itemId == android.R.id.home) {
			finish();
		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);

	}

	public void onDownloadStatusEvent(DownloadStatusEvent downloadStatusEvent) {

		// Redraws all rows only once a download has finished and nothing is still downloading.
		if (!downloadStatusEvent.isCurrentlyDownloading() && downloadStatusEvent.finishedDownloading()) {
			// Download finished, force a refresh
			if (playlistAdapter != null) {
				playlistAdapter.notifyDataSetChanged();
			}
		}

	}

	public void onPlaylistChangedEvent(PlaylistChangedEvent playlistChangedEvent) {

		// A removal that comes with a playlist is applied locally by finding it with indexOf,
		// which uses equals. Any other change reloads page 1.
		if (playlistChangedEvent.getPlaylist() != null && playlistChangedEvent.getAction() == PlaylistChangedEvent.Action.REMOVED) {

			int removeIndex = playlistAdapter.getPlaylistList().indexOf(playlistChangedEvent.getPlaylist());

			// -1 means the removed playlist is not in the displayed list, so nothing changes.
			if (removeIndex != -1) {
				playlistAdapter.getPlaylistList().remove(removeIndex);
				playlistAdapter.notifyItemRemoved(removeIndex);
			}

		} else {
			// Remove isn't being done manually, refresh everything
			loadData(1);
		}

	}

	@Override
	public void onOfflineModeEvent(OfflineModeEvent offlineModeEvent) {

		// Going offline detaches the endless listener so scrolling no longer requests pages. Going
		// online attaches a new listener, whose page count starts again.
		if (endlessRecyclerOnScrollListener != null && offlineModeEvent.isOffline()) {
			list.removeOnScrollListener(endlessRecyclerOnScrollListener);
		} else if (!offlineModeEvent.isOffline()) {
			list.addOnScrollListener(endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(manager, playlistAdapter) {
				@Override
				public void onLoadMore(int currentPage) {
					loadData(currentPage);
				}
			});
		}

		// The options menu is rebuilt, and page 1 is reloaded along the path that matches the new
		// mode.
		invalidateOptionsMenu();
		loadData(1);

		// A message is shown only when the event is not flagged as a user event.
		if (!offlineModeEvent.isUserEvent()) {
			showMessage(getString(offlineModeEvent.isOffline() ? R.string.offline : R.string.online));
		}

	}

}
