/*
 * Lets the user replace a profile picture by taking a photo or picking an image, then crops it to
 * a square before upload. Each button starts an activity for a result. onActivityResult sends
 * camera and gallery results on to the cropper, then posts and uploads the cropped result. The
 * presenter holds the file URIs that every step shares. Failures remove the prepared files, post a
 * snackbar event and close the dialog.
 */
package com.elrelor.android.view.profile

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.elrelor.android.R
import com.elrelor.android.eventbus.RxBus
import com.elrelor.android.eventbus.event.SnackbarEvent
import com.elrelor.android.eventbus.event.UpdateProfilePictureEvent
import com.yalantis.ucrop.UCrop

class UpdateProfilePictureDialog : DialogFragment() {

    companion object {
        /**
         * Request codes that let onActivityResult tell camera and gallery results apart from
         * UCrop.REQUEST_CROP.
         */
        const val CAMERA_REQUEST = 990
        const val GALLERY_REQUEST = 991
        val mimeTypes = arrayOf(
            "image/jpeg",
            "image/png",
            "image/bmp"
        )
    }

    var updateProfilePicturePresenter: UpdateProfilePicturePresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_update_profile_photo, container)

        dialog.apply {
            this?.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        }

        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created anew each time the view is built; every handler below reaches it through this
        // nullable property.
        updateProfilePicturePresenter = UpdateProfilePicturePresenter(context)

        requireView().findViewById<LinearLayout>(R.id.take_photo).setOnClickListener {
            // A null URI means no capture file could be prepared, so the else branch cleans up and
            // closes.
            val cameraPictureUri = updateProfilePicturePresenter?.prepareFileForImageCapture()

            if (cameraPictureUri != null) {
                val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPictureUri)

                activity?.let {
                    // The camera starts only if some app can handle the intent; otherwise the
                    // click does nothing and the dialog stays open.
                    if (cameraIntent.resolveActivity(it.packageManager) != null)
                        startActivityForResult(cameraIntent, CAMERA_REQUEST)
                }
            } else {
                updateProfilePicturePresenter?.removeFiles()
                RxBus.post(SnackbarEvent(getString(R.string.update_profile_picture_error)))
                dismiss()
            }
        }

        requireView().findViewById<LinearLayout>(R.id.use_from_device).setOnClickListener {
            val pickImage = Intent(Intent.ACTION_PICK)
            pickImage.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            pickImage.type = "image/*"
            startActivityForResult(pickImage, GALLERY_REQUEST)
        }

        requireView().findViewById<LinearLayout>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // RESULT_CANCELED is ignored, so backing out keeps the dialog open; any other non-OK code
        // is handled as an error.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                CAMERA_REQUEST, GALLERY_REQUEST -> {
                    // Only the gallery result carries the image in data; the camera wrote to the
                    // URI passed as EXTRA_OUTPUT.
                    if (requestCode == GALLERY_REQUEST) {
                        updateProfilePicturePresenter?.setGalleryPictureUri(data?.data)
                    }
                    startCropActivity()
                }

                UCrop.REQUEST_CROP -> {
                    RxBus.post(UpdateProfilePictureEvent(updateProfilePicturePresenter?.getCroppedPictureUri()))
                    updateProfilePicturePresenter?.uploadPicture()
                    dismiss()
                }
            }
        } else if (resultCode != RESULT_CANCELED) {
            updateProfilePicturePresenter?.removeFiles()
            RxBus.post(SnackbarEvent(getString(R.string.update_profile_picture_error)))
            dismiss()
        }
    }

    private fun startCropActivity() {
        updateProfilePicturePresenter?.prepareFileForCropping()

        // If the selected or destination URI is null, no cropper starts and the dialog stays open
        // with no message.
        updateProfilePicturePresenter?.getSelectedPictureUri()?.let { selectedPictureUri ->
            updateProfilePicturePresenter?.getCroppedPictureUri()?.let { destinationUri ->

                val options = UCrop.Options().apply {
                    setToolbarColor(ContextCompat.getColor(requireContext(), R.color.emusic_red))
                    setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.statusBar))
                }

                // Crops to a 1:1 ratio with a result of at most 400 by 400 pixels, returned to
                // this fragment as REQUEST_CROP.
                UCrop.of(selectedPictureUri, destinationUri)
                    .withOptions(options)
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(400, 400)
                    .start(requireContext(), this@UpdateProfilePictureDialog)
            }
        }
    }
}
