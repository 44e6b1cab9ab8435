/*
 * Shows a dialog that takes a playlist name and, on Done, renames an existing playlist, creates an
 * empty one, or creates one and adds a track or release to it. The rename and empty flags pick the
 * path in onDoneClick. A text watcher enables Done only while the trimmed name is non-blank. Each
 * operation calls UserPlaylistController and reports progress and results through showMessage. On
 * success it waits one second on handler, then posts a PlaylistChangedEvent on RxBus and
 * dismisses. Each operation ends by re-enabling Done through changeDoneState.
 */
package com.elrelor.android.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.elrelor.android.R;
import com.elrelor.android.controller.UserPlaylistController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.elrelor.android.controller.request.AddReleaseToUserPlaylistRequest;
import com.elrelor.android.controller.request.AddTrackToUserPlaylistRequest;
import com.elrelor.android.controller.request.CreateUserPlaylistRequest;
import com.elrelor.android.controller.request.RenameUserPlaylistRequest;
import com.elrelor.android.controller.response.AddReleaseToUserPlaylistResponse;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.CreateUserPlaylistResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.PlaylistChangedEvent;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.util.Utils;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import org.androidannotations.api.BackgroundExecutor;

public class PlaylistNameDialog
    extends BaseDialog
{

    /**
     * Saripaar validation rule: the field must not be empty, and wish_list_name_error_message is
     * the error text.
     */
    @NotEmpty(messageResId = R.string.wish_list_name_error_message)
    EditText name;
    TextView title;
    String renamePlaylistStr;
    String renamingPlaylistStr;
    String errorCreatingPlaylistSameNameStr;
    String errorCreatingPlaylistStr;
    String playlistRenamedStr;
    String playlistCreatedStr;
    String errorRenamingPlaylistStr;
    String errorAddingItemToPlaylistStr;
    String maxNumberOfPlaylistsStr;
    String creatingListStr;
    AppCompatButton done;
    /**
     * When true, Done renames playlist; otherwise empty decides between createEmptyPlaylist and
     * createPlaylist.
     */
    boolean rename = false;
    Long releaseId;
    Long trackId;
    Playlist playlist;
    boolean empty = false;
    UserPlaylistController userPlaylistController;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the dialog; it is used
     * only for the delayed event and dismiss.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature must be requested before super adds content to the dialog window.
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void afterViewsInjection() {
        Utils.setFont(name, "MaisonNeue-MediumItalic.otf");
        // Rename mode pre-fills the current name, so Done starts enabled; create mode starts with
        // it disabled until text is typed.
        if (rename) {
            name.setText(playlist.getName());
            title.setText(renamePlaylistStr);
            done.setEnabled(true);
            done.setTextColor(getResources().getColor(R.color.emusic_red));
        } else {
            done.setEnabled(false);
            done.setTextColor(getResources().getColor(R.color.divider_gray));
        }
        name.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming keeps Done disabled for whitespace-only input: "  " trims to "" and
                // disables it, while " a" enables it.
                if (!name.getText().toString().trim().equals("")) {
                    done.setEnabled(true);
                    done.setTextColor(getResources().getColor(R.color.emusic_red));
                } else {
                    done.setEnabled(false);
                    done.setTextColor(getResources().getColor(R.color.divider_gray));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }



        });
    }

    void onDoneClick() {
        InputMethodManager inputMethodManager = (InputMethodManager) name.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive()) {
            // toggle soft input
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Done is disabled at once, so a second tap is ignored until changeDoneState(true) runs at
        // the end of the chosen operation.
        if (done.isEnabled()) {
            done.setEnabled(false);
            if (rename) {
                renamePlaylist();
            } else {
                if (empty) {
                    createEmptyPlaylist();
                } else {
                    createPlaylist();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending or running background tasks with these ids and allows interruption, so
        // none of them acts on a destroyed dialog.
        BackgroundExecutor.cancelAll("rename_playlist", true);
        BackgroundExecutor.cancelAll("create_playlist", true);
        BackgroundExecutor.cancelAll("create_empty_playlist", true);
    }

    void renamePlaylist() {
        // All work is skipped when isDialogBeyingDiscarded() returns true.
        if (!isDialogBeyingDiscarded()) {
            String newPlaylistName = name.getText().toString();
            final Long userPlaylistId = playlist.getCode();
            // An unchanged name (exact, case-sensitive match) just dismisses the dialog without
            // sending a request.
            if (!newPlaylistName.equals(playlist.getName())) {
                showMessage(renamingPlaylistStr);
                RenameUserPlaylistRequest renamePLaylistRequest = new RenameUserPlaylistRequest();
                renamePLaylistRequest.setUserPlaylistId(userPlaylistId);
                renamePLaylistRequest.setName(newPlaylistName);
                final CommonResponse response = userPlaylistController.renameUserPlaylist(renamePLaylistRequest);
                // A null response counts as failure and leads to the generic rename error.
                if ((response!=null)&&(response.getResponseStatus()==ResponseStatus.SUCCESS)) {
                    showMessage(playlistRenamedStr);
                    // Only a playlist with a local id is renamed and saved locally; the server
                    // rename has already succeeded either way.
                    if (playlist.getId()!= null) {
                        playlist.setName(newPlaylistName);
                        playlist.save();
                    }
                    final String playlistName = newPlaylistName;
                    // The 1000 ms delay leaves the success message visible before the event is
                    // posted and the dialog closes.
                    handler.postDelayed(new Runnable() {


                        @Override
                        public void run() {
                            RxBus.post(new PlaylistChangedEvent(userPlaylistId, playlistName, PlaylistChangedEvent.Action.UPDATED));
                            dismiss();
                        }

                    }, 1000);
                } else {
                    // Rename checks NAME_ALREADY_EXISTS, while the create paths check
                    // USER_PLAYLIST_ALREADY_EXISTS; both show the same-name message.
                    if ((response!=null)&&(response.getResponseText()==ResponseText.NAME_ALREADY_EXISTS)) {
                        showMessage(errorCreatingPlaylistSameNameStr);
                    } else {
                        showMessage(errorRenamingPlaylistStr);
                    }
                }
            } else {
                dismiss();
            }
            // Reached on success, on error and on the unchanged-name path, so the user can retry
            // after a failure.
            changeDoneState(true);
        }
    }

    void createEmptyPlaylist() {
        if (!isDialogBeyingDiscarded()) {
            // creatingListStr is used as a format pattern with the typed name as its only
            // argument.
            showMessage(String.format(creatingListStr, name.getText().toString()));
            CreateUserPlaylistRequest request = new CreateUserPlaylistRequest();
            request.setName(name.getText().toString());
            // The cast expects the controller to return a CreateUserPlaylistResponse; any other
            // non-null type throws ClassCastException.
            final CreateUserPlaylistResponse response = (CreateUserPlaylistResponse) userPlaylistController.createUserPlaylist(request);
            if ((response!=null)&&(response.getResponseStatus()==ResponseStatus.SUCCESS)) {
                showMessage(playlistCreatedStr);
                // An empty playlist is reported with zero tracks.
                localyticsReporter.reportPlaylistCreation(0);
                handler.postDelayed(new Runnable() {


                    @Override
                    public void run() {
                        RxBus.post(new PlaylistChangedEvent(response.getUserPlaylist(), PlaylistChangedEvent.Action.ADDED));
                        dismiss();
                    }

                }, 1000);
            } else {
                // Failures are checked in this order: same name, then playlist limit, then the
                // generic create error.
                if ((response!=null)&&(response.getResponseText()==ResponseText.USER_PLAYLIST_ALREADY_EXISTS)) {
                    showMessage(errorCreatingPlaylistSameNameStr);
                } else {
                    if ((response!=null)&&(response.getResponseText()==ResponseText.PLAYLIST_LIMIT_EXCEEDED)) {
                        showMessage(maxNumberOfPlaylistsStr);
                    } else {
                        showMessage(errorCreatingPlaylistStr);
                    }
                }
            }
            changeDoneState(true);
        }
    }

    void createPlaylist() {
        if (!isDialogBeyingDiscarded()) {
            showMessage(String.format(creatingListStr, name.getText().toString()));
            CreateUserPlaylistRequest request = new CreateUserPlaylistRequest();
            request.setName(name.getText().toString());
            final CreateUserPlaylistResponse response = (CreateUserPlaylistResponse) userPlaylistController.createUserPlaylist(request);
            if ((response!=null)&&(response.getResponseStatus()==ResponseStatus.SUCCESS)) {
                CommonResponse addingResponse = null;
                // trackId is checked before releaseId, so the release is ignored when both are
                // set; the item goes into the new playlist by its code.
                if (trackId!= null) {
                    AddTrackToUserPlaylistRequest requestAdd = new AddTrackToUserPlaylistRequest(trackId, response.getUserPlaylist().getCode());
                    addingResponse = userPlaylistController.addTrackToUserPlaylist(requestAdd);
                } else {
                    if (releaseId!= null) {
                        AddReleaseToUserPlaylistRequest requestAdd = new AddReleaseToUserPlaylistRequest(releaseId, response.getUserPlaylist().getCode(), false);
                        addingResponse = userPlaylistController.addReleaseToUserPlaylist(requestAdd);
                    }
                }
                if ((addingResponse!=null)&&(addingResponse.getResponseStatus()==ResponseStatus.SUCCESS)) {
                    showMessage(playlistCreatedStr);
                    // A single track counts as 1; a release uses the count the server says it
                    // added, for example 12 for a twelve-track album.
                    Integer trackNumber = 1;
                    if (addingResponse instanceof AddReleaseToUserPlaylistResponse) {
                        trackNumber = ((AddReleaseToUserPlaylistResponse)addingResponse).getTracksAddedCount();
                    }
                    localyticsReporter.reportPlaylistCreation(trackNumber);
                    handler.postDelayed(new Runnable() {


                        @Override
                        public void run() {
                            RxBus.post(new PlaylistChangedEvent(response.getUserPlaylist(), PlaylistChangedEvent.Action.ADDED));
                            dismiss();
                        }

                    }, 1000);
                } else {
                    // In this branch the playlist has already been created, and nothing here
                    // removes it.
                    showMessage(errorAddingItemToPlaylistStr);
                }
            } else {
                if ((response!=null)&&(response.getResponseText()==ResponseText.USER_PLAYLIST_ALREADY_EXISTS)) {
                    showMessage(errorCreatingPlaylistSameNameStr);
                } else {
                    if ((response!=null)&&(response.getResponseText()==ResponseText.PLAYLIST_LIMIT_EXCEEDED)) {
                        showMessage(maxNumberOfPlaylistsStr);
                    } else {
                        showMessage(errorCreatingPlaylistStr);
                    }
                }
            }
            changeDoneState(true);
        }
    }

    void changeDoneState(final boolean enabled) {
        // Null check in case the button is not bound when the operation finishes.
        if (done!= null) {
            done.setEnabled(enabled);
        }
    }

}
