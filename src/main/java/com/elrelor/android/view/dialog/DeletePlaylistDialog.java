/*
 * Asks the user to confirm removing a playlist. Cancel just dismisses. Delete asks the server to
 * remove the playlist by its code; on success it also deletes the local playlist and its tracks,
 * closes the dialog and notifies an optional listener. When the server call fails, it shows a
 * snackbar with the stored error text instead. The controller, the playlist and the error string
 * are fields that must be set before the delete handler runs.
 */
package com.elrelor.android.view.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrelor.android.controller.UserPlaylistController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.request.DeleteUserPlaylistRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.persistence.model.UserPlaylistTrack;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class DeletePlaylistDialog
    extends BaseDialog
{

    /**
     * Must be non-null when deletePlayist runs, like playlist below.
     */
    UserPlaylistController userPlaylistController;
    Playlist playlist;
    String errorRemovingPlaylistStr;
    private OnFinishListener onFinishListener;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState){
        // Removes the dialog's title bar and lets a tap outside the dialog close it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void onCancelClick() {
        dismiss();
    }

    void onYesDeleteClick(){
        deletePlayist();
    }

    void deletePlayist() {
        // When isDialogBeyingDiscarded() reports true, nothing happens, not even the error
        // snackbar.
        if (!isDialogBeyingDiscarded()) {
            DeleteUserPlaylistRequest request = new DeleteUserPlaylistRequest(playlist.getCode());
            CommonResponse response = userPlaylistController.deleteUserPlaylist(request);
            boolean deleted = false;
            // A playlist already missing on the server counts as deleted
            if (response != null && (response.getResponseStatus() == ResponseStatus.SUCCESS || response.getResponseText() == ResponseText.USER_PLAYLIST_NOT_FOUND)) {
                deleted = true;
                // Local rows are removed only when the playlist has a database id. A playlist
                // without one still counts as deleted, and the dialog closes.
                if (playlist.getId() != null) {
                    List<UserPlaylistTrack> userPlaylistTracks = playlist.userPlaylistTracks();
                    // Each of the playlist's track rows is deleted before the playlist row itself.
                    for (UserPlaylistTrack track : userPlaylistTracks) {
                        track.delete();
                    }
                    playlist.delete();
                }
            }

            if (deleted) {
                // Dismisses before notifying, so the listener runs while the dialog is already
                // closing.
                dismiss();
                if (onFinishListener!= null) {
                    onFinishListener.onFininsh();
                }
            } else {
                Activity activity = getActivity();
                // Without an attached activity there is no window to host the snackbar, so the
                // failure is dropped silently.
                if (activity == null) {
                    return;
                }
                View mainContent = activity.getWindow().findViewById(android.R.id.content);
                // Anchored to the activity's root content view and shown for the long duration.
                Snackbar.make(mainContent, errorRemovingPlaylistStr, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * Called only after a deletion counted as successful; failures never reach it.
     */
    public interface OnFinishListener{
        void onFininsh();
    }

}
