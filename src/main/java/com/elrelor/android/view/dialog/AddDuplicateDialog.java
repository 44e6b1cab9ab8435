/*
 * Asks whether to add a track or a release that is already in a playlist. Track mode is used when
 * trackId is set, and release mode when only releaseId is set. Skip closes the dialog for a track,
 * or adds a release without its duplicates; Add sends the request with duplicates allowed.
 * addToPlaylist calls the playlist controller and shows a result message. On success it syncs
 * playlists, dismisses and notifies the finish listener one second later, and the adding flag
 * blocks a second Add while a request is in progress.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elrelor.android.controller.UserPlaylistController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.request.AddReleaseToUserPlaylistRequest;
import com.elrelor.android.controller.request.AddTrackToUserPlaylistRequest;
import com.elrelor.android.controller.response.AddReleaseToUserPlaylistResponse;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.util.PlaylistUtils;

public class AddDuplicateDialog extends BaseDialog {

    public interface OnFinishListener {
        void onFinish();
    }

    private OnFinishListener onFinishListener;

    TextView title;
    TextView message;

    String titleStr;
    Long playlistId;
    String playlistName;
    Long trackId;
    Long releaseId;

    String trackAlreadyInPlaylist;
    String releaseAlreadyInPlaylist;
    String addDuplicateTracks;
    String addDuplicateTrack;
    String errorAddingItemToPlaylistStr;
    String maxNumberOfItemsWithinPlaylist;
    String addedToPlaylistStr;
    String noTracksAddedStr;

    PlaylistUtils playlistUtils;
    UserPlaylistController userPlaylistController;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * trackId takes precedence. With neither id set, the title and message keep their layout text.
     */
    void afterViewsInjection() {
        if (trackId != null) {
            title.setText(addDuplicateTrack);
            message.setText(trackAlreadyInPlaylist);
        } else if (releaseId != null) {
            title.setText(addDuplicateTracks);
            message.setText(releaseAlreadyInPlaylist);
        }
    }

    void onSkipClick() {
        if (trackId != null) {
            // Skipping a track sends no request; it only dismisses the dialog and reports finish.
            dismiss();

            if (onFinishListener != null) {
                onFinishListener.onFinish();
            }
        } else if (releaseId != null) {
            addToPlaylist(false);
        }
    }

    void onAddClick() {
        // The flag is set on the caller's thread before addToPlaylist starts, so repeated taps are
        // ignored until addToPlaylist clears it.
        if (!adding) {
            adding = true;
            addToPlaylist(true);
        }
    }

    private boolean adding;

    /**
     * Created with the looper of the thread that constructs the dialog, so delayed work posted
     * from addToPlaylist runs on that thread rather than the calling one.
     */
    private Handler handler = new Handler();

    void addToPlaylist(boolean addDuplicates) {
        adding = true;

        if (isDialogBeyingDiscarded()) {
            adding = false;
            return;
        }

        CommonResponse response = null;

        if (trackId != null) {
            // The track request carries no duplicates flag, so addDuplicates only affects
            // releases.
            AddTrackToUserPlaylistRequest request = new AddTrackToUserPlaylistRequest(trackId, playlistId);
            response = userPlaylistController.addTrackToUserPlaylist(request);
        } else if (releaseId != null) {
            AddReleaseToUserPlaylistRequest request = new AddReleaseToUserPlaylistRequest(releaseId, playlistId, addDuplicates);
            response = userPlaylistController.addReleaseToUserPlaylist(request);
        }

        // A null response, which happens when neither id is set, falls through to the generic
        // error message.
        if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
            if (releaseId != null) {
                // The cast relies on the release branch having produced an
                // AddReleaseToUserPlaylistResponse. A count of zero added tracks gets its own
                // message.
                if (((AddReleaseToUserPlaylistResponse) response).getTracksAddedCount() == 0) {
                    showMessage(noTracksAddedStr);
                } else {
                    // addedToPlaylistStr is a format string filled with titleStr and then
                    // playlistName.
                    showMessage(String.format(addedToPlaylistStr, titleStr, playlistName));
                }
            } else {
                showMessage(String.format(addedToPlaylistStr, titleStr, playlistName));
            }

            // After 1000 ms on the handler's thread, playlists are synced, the dialog is dismissed
            // and the finish listener is called, in that order.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playlistUtils.syncPlaylists();
                    dismiss();
                    if (onFinishListener != null) {
                        onFinishListener.onFinish();
                    }
                }
            }, 1000);
        } else if (response != null && response.getResponseText() == ResponseText.USER_PLAYLIST_TRACK_LIMIT_EXCEEDED) {
            showMessage(maxNumberOfItemsWithinPlaylist);
        } else {
            showMessage(errorAddingItemToPlaylistStr);
        }

        // The flag is cleared on every path that sends a request, including failures, so Add can
        // be tried again.
        adding = false;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }
}
