/*
 * Lets the user pick one of their own playlists and add to it the single track or release passed
 * in as extras. Playlists load page by page in the background, 48 per page and most recently
 * updated first, and the endless scroll listener asks for each further page. Tapping a playlist
 * first checks in the background whether the item is already in it. If it is, a duplicate dialog
 * is shown on the main thread; otherwise the add request runs. A successful add shows a message,
 * then one second later syncs playlists and closes, and a PlaylistChangedEvent on the bus also
 * closes the screen.
 */
package com.elrelor.android.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.controller.UserPlaylistController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.enumeration.SortField;
import com.elrelor.android.controller.model.Pagination;
import com.elrelor.android.controller.request.AddReleaseToUserPlaylistRequest;
import com.elrelor.android.controller.request.AddTrackToUserPlaylistRequest;
import com.elrelor.android.controller.request.CheckIfReleaseInUserPlaylistRequest;
import com.elrelor.android.controller.request.CheckIfTrackInUserPlaylistRequest;
import com.elrelor.android.controller.request.GetUserPlaylistListRequest;
import com.elrelor.android.controller.response.AddReleaseToUserPlaylistResponse;
import com.elrelor.android.controller.response.CheckIfReleaseInUserPlaylistResponse;
import com.elrelor.android.controller.response.CheckIfTrackInUserPlaylistResponse;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetUserPlaylistListResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.PlaylistChangedEvent;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.util.PlaylistUtils;
import com.elrelor.android.view.adapter.PlaylistDialogAdapter;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;
import com.elrelor.android.view.dialog.AddDuplicateDialog;
import com.elrelor.android.view.dialog.AddDuplicateDialog_;
import com.elrelor.android.view.dialog.PlaylistNameDialog;
import com.elrelor.android.view.dialog.PlaylistNameDialog_;
import com.elrelor.android.view.utils.EndlessRecyclerOnScrollListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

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

@EActivity(R.layout.activity_add_to_playlist)
public class AddToPlaylistActivity extends BaseActivity {

  /**
   * Built while the activity is constructed, so it posts to the main looper; background methods
   * use it to build dialogs and schedule the delayed close on the UI thread.
   */
  private Handler handler = new Handler();

  @Bean
  UserPlaylistController userPlaylistController;
  @Bean
  PlaylistDialogAdapter playlistDialogAdapter;

  @ViewById(R.id.title)
  TextView title;

  @ViewById(R.id.subtitle)
  TextView subtitle;

  @ViewById(R.id.cover)
  ImageView cover;

  @ViewById(R.id.activity_list)
  RecyclerView list;
  /**
   * Created in afterViewsInjection; when it asks for more items it passes the next page number to
   * loadData.
   */
  private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

  @Bean
  PlaylistUtils playlistUtils;

  @Extra
  String titleStr;
  @Extra
  String subtitleStr;
  @Extra
  String coverUrl;
  /**
   * When both trackId and releaseId are set, the track takes priority in checkIfItemInUserPlaylist
   * and addToPlaylist; when neither is set, tapping a playlist does nothing.
   */
  @Extra
  Long trackId;
  @Extra
  Long releaseId;

  @StringRes(R.string.added_to_playlist_message)
  String addedToPlaylistStr;
  @StringRes(R.string.max_number_of_items_within_playlist_message)
  String maxNumberOfItemsWithinPlaylist;
  @StringRes(R.string.error_adding_item_to_playlist_message)
  String errorAddingItemToPlaylistStr;
  @StringRes(R.string.no_tracks_added_message)
  String noTracksAddedStr;

  /**
   * Held so onDestroy can end the bus subscription; without that the subscription would outlive
   * the activity and call finish on it.
   */
  private Disposable disposable;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The filter compares exact classes, so only events whose class is exactly
    // PlaylistChangedEvent pass, not subclasses.
    disposable = RxBus.getSubject().filter(o -> o.getClass().equals(PlaylistChangedEvent.class))
        .subscribe(o -> {
          if (o instanceof PlaylistChangedEvent) {
            onPlaylistChangedEvent();
          }
        });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }

    // These ids must match the ids in the @Background annotations below; passing true also
    // interrupts tasks that are already running.
    BackgroundExecutor.cancelAll("add_to_playlist_load_playlists", true);
    BackgroundExecutor.cancelAll("add_to_playlist", true);
    BackgroundExecutor.cancelAll("check_if_track_in_user_playlist", true);
    BackgroundExecutor.cancelAll("check_if_release_in_user_playlist", true);
  }

  @AfterViews
  @Override
  void afterViewsInjection() {
    super.afterViewsInjection();

    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    // The first page is requested directly at the end of this method, so this listener only
    // triggers the later pages.
    endlessRecyclerOnScrollListener =
        new EndlessRecyclerOnScrollListener(linearLayoutManager, playlistDialogAdapter) {
          @Override
          public void onLoadMore(int currentPage) {
            loadData(currentPage);
          }
        };
    list.addOnScrollListener(endlessRecyclerOnScrollListener);
    list.setLayoutManager(linearLayoutManager);
    list.setAdapter(playlistDialogAdapter);

    if (titleStr != null) {
      title.setText(titleStr);
    }
    if (subtitleStr != null) {
      subtitle.setText(subtitleStr);
    }
    if (coverUrl != null) {
      // Appends "&width=" and "300" to the URL exactly as given, so the width parameter follows
      // whatever query the URL already has.
      Glide.with(this).load(coverUrl.concat("&width=").concat("300")).into(cover);
    }

    playlistDialogAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onClick(Object... object) {
        // The adapter passes the tapped playlist as the first argument; a null playlist is
        // ignored.
        Playlist playlist = (Playlist) object[0];
        if (playlist != null) {
          checkIfItemInUserPlaylist(playlist);
        }
      }
    });

    // Runs after the scroll listener and adapter are attached; page 1 replaces any list the
    // adapter holds.
    loadData(1);
  }

  @Background(id = "add_to_playlist_load_playlists")
  void loadData(int pageNumber) {
    // Each background method returns early when isBeyingDiscarded() is true, and the UI methods
    // check it again because the state can change between threads.
    if (!isBeyingDiscarded()) {
      Pagination pagination = new Pagination();
      pagination.setPageNumber(pageNumber);
      // A null response or a non-success status leaves the list unchanged, and no retry is made
      // here.
      pagination.setPageSize(48);
      pagination.setDescending(true);
      pagination.setSortField(SortField.DATE_UPDATED);

      GetUserPlaylistListRequest getUserPlaylistListRequest =
          new GetUserPlaylistListRequest(pagination);
      GetUserPlaylistListResponse getUserPlaylistListResponse =
          (GetUserPlaylistListResponse) userPlaylistController
              .getUserPlaylistList(getUserPlaylistListRequest);
      if (getUserPlaylistListResponse != null
          && getUserPlaylistListResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
        updateUi(pageNumber, getUserPlaylistListResponse.getUserPlaylistList());
      }
    }
  }

  @UiThread
  void updateUi(int pageNumber, List<Playlist> playlistList) {
    if (!isBeyingDiscarded()) {
      // The size is taken before appending so the inserted range starts at the first new row: with
      // 48 rows shown and 48 arriving, positions 48 to 95 are announced.
      int originalSize = playlistDialogAdapter.getPlaylistList() != null ? playlistDialogAdapter.getPlaylistList().size() : 0;
      if (pageNumber == 1) {
        //End of reload
        playlistDialogAdapter.setPlaylistList(playlistList);
        playlistDialogAdapter.notifyDataSetChanged();
      } else {
        //End of appending next page
        int count = playlistList.size();
        // The new page is appended to the adapter's own list in place, so earlier rows keep their
        // positions and only the new range is announced.
        List<Playlist> modifiedList = playlistDialogAdapter.getPlaylistList();
        modifiedList.addAll(playlistList);
        playlistDialogAdapter.setPlaylistList(modifiedList);
        playlistDialogAdapter.notifyItemRangeInserted(originalSize, count);
      }
    }
  }

  /**
   * Runs on the UI thread from the click listener and hands off to a background check for
   * whichever id is set.
   */
  void checkIfItemInUserPlaylist(Playlist playlist) {
    if (trackId != null) {
      checkIfTrackInUserPlaylist(playlist);
    } else if (releaseId != null) {
      checkIfReleaseInUserPlaylist(playlist);
    }
  }

  @Background(id = "check_if_track_in_user_playlist")
  void checkIfTrackInUserPlaylist(Playlist playlist) {
    if (!isBeyingDiscarded()) {
      CheckIfTrackInUserPlaylistRequest checkIfTrackInUserPlaylistRequest =
          new CheckIfTrackInUserPlaylistRequest(trackId, playlist.getCode());
      CheckIfTrackInUserPlaylistResponse checkIfTrackInUserPlaylistResponse =
          (CheckIfTrackInUserPlaylistResponse) userPlaylistController
              .checkIfTrackInUserPlaylist(checkIfTrackInUserPlaylistRequest);
      if (checkIfTrackInUserPlaylistResponse != null
          && checkIfTrackInUserPlaylistResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
        // A duplicate opens AddDuplicateDialog, which carries the playlist code, track id, title
        // and playlist name; when that dialog finishes, this activity closes too.
        if (checkIfTrackInUserPlaylistResponse.isInPlaylist()) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              if (!isBeyingDiscarded()) {
                AddDuplicateDialog addDuplicateDialog =
                    AddDuplicateDialog_.builder().playlistId(playlist.getCode()).trackId(trackId)
                        .titleStr(titleStr).playlistName(playlist.getName()).build();
                addDuplicateDialog.setOnFinishListener(new AddDuplicateDialog.OnFinishListener() {
                  @Override
                  public void onFinish() {
                    finish();
                  }
                });
                addDuplicateDialog.show(getSupportFragmentManager(), "add_duplicate_dialog");
              }
            }
          });
        } else {
          // Not in the playlist, so the add runs as its own background task with addDuplicates
          // false.
          addToPlaylist(playlist, false);
        }
      }
    }
  }

  @Background(id = "check_if_release_in_user_playlist")
  void checkIfReleaseInUserPlaylist(Playlist playlist) {
    if (!isBeyingDiscarded()) {
      CheckIfReleaseInUserPlaylistRequest checkIfReleaseInUserPlaylistRequest =
          new CheckIfReleaseInUserPlaylistRequest(releaseId, playlist.getCode());
      CheckIfReleaseInUserPlaylistResponse checkIfReleaseInUserPlaylistResponse =
          (CheckIfReleaseInUserPlaylistResponse) userPlaylistController
              .checkIfReleaseInUserPlaylist(checkIfReleaseInUserPlaylistRequest);
      if (checkIfReleaseInUserPlaylistResponse != null
          && checkIfReleaseInUserPlaylistResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
        // This path mirrors the track path but checks isBeyingDiscarded only just before show,
        // after the dialog has been built.
        if (checkIfReleaseInUserPlaylistResponse.isInPlaylist()) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              AddDuplicateDialog addDuplicateDialog =
                  AddDuplicateDialog_.builder().playlistId(playlist.getCode()).releaseId(releaseId)
                      .titleStr(titleStr).playlistName(playlist.getName()).build();
              addDuplicateDialog.setOnFinishListener(new AddDuplicateDialog.OnFinishListener() {
                @Override
                public void onFinish() {
                  finish();
                }
              });
              if (!isBeyingDiscarded()) {
                addDuplicateDialog.show(getSupportFragmentManager(), "add_duplicate_dialog");
              }
            }
          });
        } else {
          // The release is absent from the playlist, so it is added without the duplicate flag.
          addToPlaylist(playlist, false);
        }
      }
    }
  }

  @Background(id = "add_to_playlist")
  void addToPlaylist(Playlist playlist, boolean addDuplicates) {
    if (!isBeyingDiscarded()) {
      // Stays null when neither id is set, which leads to the generic error message below.
      CommonResponse addToPlaylistResponse = null;
      if (trackId != null) {
        AddTrackToUserPlaylistRequest addTrackToUserPlaylistRequest =
            new AddTrackToUserPlaylistRequest(trackId, playlist.getCode());
        addToPlaylistResponse =
            userPlaylistController.addTrackToUserPlaylist(addTrackToUserPlaylistRequest);
      } else if (releaseId != null) {
        AddReleaseToUserPlaylistRequest addReleaseToUserPlaylistRequest;
        addReleaseToUserPlaylistRequest =
            new AddReleaseToUserPlaylistRequest(releaseId, playlist.getCode(), addDuplicates);
        addToPlaylistResponse =
            userPlaylistController.addReleaseToUserPlaylist(addReleaseToUserPlaylistRequest);
      }

      if (addToPlaylistResponse != null
          && addToPlaylistResponse.getResponseStatus() == ResponseStatus.SUCCESS) {
        // Only the release path casts to AddReleaseToUserPlaylistResponse; a count of zero tracks
        // added shows noTracksAddedStr instead of the success text.
        if (trackId == null && releaseId != null) {
          if (((AddReleaseToUserPlaylistResponse) addToPlaylistResponse).getTracksAddedCount()
              == 0) {
            showMessage(noTracksAddedStr);
          } else {
            // The format string gets the item title first and the playlist name second.
            showMessage(String.format(addedToPlaylistStr, titleStr, playlist.getName()));
          }
        } else {
          showMessage(String.format(addedToPlaylistStr, titleStr, playlist.getName()));
        }
        // After 1000 ms on the main thread, playlists are synced and then the screen closes, in
        // that order.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            playlistUtils.syncPlaylists();
            finish();
          }
        }, 1000);
      } else if (addToPlaylistResponse != null
          && addToPlaylistResponse.getResponseText() == ResponseText.USER_PLAYLIST_TRACK_LIMIT_EXCEEDED) {
        showMessage(maxNumberOfItemsWithinPlaylist);
      } else {
        showMessage(errorAddingItemToPlaylistStr);
      }
    }
  }

  @Click({ R.id.close })
  void onCloseClick() {
    finish();
  }

  @Click({ R.id.createNewPlaylistButton })
  void onCreateNewPlaylistClick() {
    // Passes both ids to the dialog along with empty(false), so the new playlist can receive the
    // current track or release.
    PlaylistNameDialog playlistNameDialog =
        PlaylistNameDialog_.builder().empty(false).releaseId(releaseId).trackId(trackId).build();
    playlistNameDialog.show(getSupportFragmentManager(), "playlist_name_dialog");
  }

  /**
   * Called from the bus subscription whenever a playlist change is announced, and closes this
   * screen.
   */
  public void onPlaylistChangedEvent() {
    finish();
  }
}
