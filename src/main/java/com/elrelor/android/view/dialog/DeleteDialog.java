/*
 * Deletes from the user's library either a whole album, when userRelease is set, or a single
 * userTrack. The album takes precedence if both are set. After UserController reports success, it
 * resets the stored download state through LibraryDAO, removes the items from MediaManager's queue
 * and calls the optional OnFinishListener. An album whose track list is incomplete first has its
 * details fetched, and only then is it deleted.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrelor.android.controller.UserController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.request.DeleteAlbumRequest;
import com.elrelor.android.controller.request.DeleteUserTrackRequest;
import com.elrelor.android.controller.request.GetUserReleaseDetailsRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetUserReleaseDetailsResponse;
import com.elrelor.android.persistence.LibraryDAO;
import com.elrelor.android.persistence.enumeration.DownloadStatus;
import com.elrelor.android.persistence.model.UserRelease;
import com.elrelor.android.persistence.model.UserTrack;
import com.elrelor.android.player.MediaManager;

import java.util.ArrayList;

public class DeleteDialog extends BaseDialog {

	LibraryDAO libraryDAO;

	UserController userController;
	MediaManager mediaManager;

	String errorRemovingPlaylistStr;

	UserTrack userTrack;
	/**
	 * A non-null userRelease selects album mode. Otherwise userTrack must be set, since
	 * deleteTrack reads its code.
	 */
	UserRelease userRelease;

	/**
	 * Optional. When it is null, successful deletes simply notify no one.
	 */
	private OnFinishListener onFinishListener;

	public interface OnFinishListener {
		void onFinish();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Both settings are applied before the superclass builds the content, because the title
		// feature must be requested before any content is set.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	void onCancelClick() {
		dismiss();
	}

	void onYesDeleteClick() {
		if (userRelease != null) {
			// Delete directly only when the full track list is already loaded
			if (userRelease.getUserTrackList() != null && userRelease.getRelease().getTrackCount() == userRelease.getUserTrackList().size()) {
				deleteAlbum(userRelease);
			} else {
				loadUserReleaseTracks();
			}
		} else {
			deleteTrack(userTrack);
		}
		// The dialog is dismissed whatever the delete outcome was.
		dismiss();
	}

	void deleteAlbum(UserRelease releaseToDelete) {
		DeleteAlbumRequest request = new DeleteAlbumRequest(releaseToDelete.getRelease().getCode());
		CommonResponse response = userController.deleteAlbum(request);
		// On a null or failed response, no local state changes and the listener is not called.
		if (response == null || response.getResponseStatus() != ResponseStatus.SUCCESS) {
			return;
		}
		finishAlbumDelete(releaseToDelete);
	}

	private void finishAlbumDelete(UserRelease releaseToDelete) {

		// An empty track list skips both the local cleanup and the listener, even though the
		// server-side delete succeeded.
		if (releaseToDelete.getUserTrackList().size() > 0) {
			mediaManager.removeItemsFromQueue(releaseToDelete.getUserTrackList());
			for (UserTrack track : releaseToDelete.getUserTrackList()) {
				// Looks up the stored row by track code so the reset is saved to the database
				// record.
				UserTrack userTrackToUpdate = libraryDAO.get(UserTrack.class, "code", track.getCode());
				if (userTrackToUpdate != null) {
					userTrackToUpdate.setEnqueueId(0L);
					userTrackToUpdate.setDownloaded(false);
					userTrackToUpdate.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
					userTrackToUpdate.save();
				}
			}
			if (onFinishListener != null) {
				onFinishListener.onFinish();
			}
		}
	}

	void loadUserReleaseTracks() {
		GetUserReleaseDetailsRequest request = new GetUserReleaseDetailsRequest(userRelease.getRelease().getCode());
		GetUserReleaseDetailsResponse response = (GetUserReleaseDetailsResponse) userController.getReleaseDetails(request);
		if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
			// Replaces the field with the server's release and attaches the full track list, so
			// finishAlbumDelete sees every track. A failed fetch leaves everything unchanged.
			userRelease = response.getUserRelease();
			userRelease.setUserTrackList(response.getTrackList());
			deleteAlbum(userRelease);
		}
	}

	void deleteTrack(UserTrack track) {

		if (isDialogBeyingDiscarded()) {
			// Avoid going forward if this dialog is destroyed.
			return;
		}

		DeleteUserTrackRequest request = new DeleteUserTrackRequest(track.getCode());
		CommonResponse response = userController.deleteUserTrack(request);
		if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS) {
			// Wraps the single track in a list because removeItemsFromQueue takes a list.
			final ArrayList<UserTrack> trackList = new ArrayList<>();
			trackList.add(track);

			UserTrack userTrackToUpdate = libraryDAO.get(UserTrack.class, "code", track.getCode());
			if (userTrackToUpdate != null) {
				// update the local db
				track.setEnqueueId(0L);
				track.setDownloaded(false);
				track.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
				track.save();
			}
			// remove from the played and queue list
			mediaManager.removeItemsFromQueue(trackList);
			if (onFinishListener != null) {
				onFinishListener.onFinish();
			}
			// Close the dialog.
			dismiss();
		}
	}

	/**
	 * Replaces any previous listener. Passing null turns notification off.
	 */
	public void setOnFinishListener(OnFinishListener onFinishListener) {
		this.onFinishListener = onFinishListener;
	}
}
