/*
 * Manages the temporary image files behind a profile picture change and uploads the cropped
 * result. The presenter keeps three Uris in a model object: a camera file, a gallery pick and a
 * crop target, set by the prepare and setter methods before the image is shown or cropped.
 * getSelectedPictureUri picks the source to crop, uploadPicture sends the cropped file through the
 * account controller and reports the outcome, and removeFiles then deletes the files this class
 * created. Methods that need the Context return null or do nothing when it is null.
 */
package com.elrelor.android.view.profile

import android.content.Context
import android.net.Uri
import android.util.Log

import androidx.core.content.FileProvider

import com.elrelor.android.controller.enumeration.ResponseStatus
import com.elrelor.android.controller.newarchitecture.AccountControllerKt
import com.elrelor.android.util.FileUtils
import com.elrelor.android.util.GoogleAnalyticsReporter_
import com.elrelor.android.util.LocalyticsReporter_

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class UpdateProfilePicturePresenter(val context: Context?) {

    private val applicationId = "com.elrelor.android"
    private val updateProfilePictureModel = UpdateProfilePictureModel()

    fun prepareFileForImageCapture(): Uri? {
        if (context == null) {
            return null
        }

        // The timestamp keeps capture file names distinct down to the second.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val fileName = "IMG_${timeStamp}_"
        val file = FileUtils.createFile(context, fileName, ".jpg")
        return if (file != null) {
            // The file Uri is kept for later deletion and selection, while the caller gets a
            // content Uri, because file Uris cannot be handed to other apps on newer Android
            // versions; clearing the gallery Uri makes this fresh capture the selected picture.
            updateProfilePictureModel.cameraPictureUri = Uri.fromFile(file)
            updateProfilePictureModel.galleryPictureUri = null
            // FileProvider throws IllegalArgumentException if no provider with authority
            // "com.elrelor.android.provider" covers the file's directory.
            FileProvider.getUriForFile(
                    context,
                    "$applicationId.provider",
                    file)
        } else
            null
    }

    fun prepareFileForCropping(): Uri? {
        if (context == null) {
            return null
        }
        val file = FileUtils.createFile(context, "IMG_CROPPED_", ".jpg")
        if (file != null) {
            updateProfilePictureModel.croppedPictureUri = Uri.fromFile(file)
        }
        // If file creation fails, the previously stored cropped Uri, possibly null, is returned
        // unchanged.
        return updateProfilePictureModel.croppedPictureUri
    }

    fun getSelectedPictureUri(): Uri? {
        // A gallery pick takes precedence over a camera capture; capturing clears the gallery Uri,
        // but setting a gallery Uri leaves the camera Uri in place.
        return if (updateProfilePictureModel.galleryPictureUri != null)
            updateProfilePictureModel.galleryPictureUri
        else
            updateProfilePictureModel.cameraPictureUri
    }

    /**
     * Only the camera and cropped files belong to this class, so the gallery Uri is just
     * forgotten, not deleted; if the first deletion throws, the later deletion and all the resets
     * are skipped.
     */
    fun removeFiles() {
        try {
            FileUtils.deleteFile(updateProfilePictureModel.cameraPictureUri)
            FileUtils.deleteFile(updateProfilePictureModel.croppedPictureUri)
            updateProfilePictureModel.cameraPictureUri = null
            updateProfilePictureModel.croppedPictureUri = null
            updateProfilePictureModel.galleryPictureUri = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setGalleryPictureUri(galleryPictureUri: Uri?) {
        updateProfilePictureModel.galleryPictureUri = galleryPictureUri
    }

    fun getCroppedPictureUri(): Uri? {
        return updateProfilePictureModel.croppedPictureUri
    }

    /**
     * Uploads the cropped file, then on both success and error deletes the temporary files, so the
     * crop must be finished before this is called.
     */
    fun uploadPicture() {
        context?.let {
            AccountControllerKt(it)
                    .uploadAvatar(File(updateProfilePictureModel.croppedPictureUri?.path))
                    .subscribe(
                            { response ->
                                try {
                                    // A null message tells the account reporter the upload
                                    // succeeded; otherwise it carries the server's response text.
                                    val errorMessage: String?
                                    if (response?.responseStatus == ResponseStatus.SUCCESS) {
                                        GoogleAnalyticsReporter_.getInstance_(context)
                                                .reportClickEvent("UX", "Update Profile", "Update Profile Picture")
                                        errorMessage = null
                                    } else {
                                        errorMessage = response.responseText.toString()
                                    }
                                    LocalyticsReporter_.getInstance_(context)
                                            .reportManageAccount("Profile Picture", errorMessage)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // Runs after reporting whatever the status; the try block keeps an
                                // analytics failure from skipping cleanup.
                                removeFiles()
                                Log.e("UPLOAD AVATAR", response.responseText.toString())
                            },
                            {
                                // Transport or stream errors clean up the files as well, so a
                                // retry needs a new capture and crop.
                                removeFiles()
                                Log.e("UPLOAD AVATAR", it.localizedMessage ?: it.toString())
                            })
        }
    }
}
