/*
 * Shows a bottom sheet for editing a release's title, artist, year, genre and cover, with the work
 * delegated to an EditReleaseMetadataPresenter. The fields are filled from the presenter, and each
 * field is validated as the user types. The save button follows the combined result of all four
 * checks, and saving hands off to the presenter. A new cover goes from the gallery picker to
 * UCrop, and the cropped image from the presenter is then shown. The presenter reports back
 * through the contract methods to close the sheet or show an error. The delayed progress bar and
 * the Rx subscriptions are torn down in onDestroy.
 */
package com.elrelor.android.view.editmetadata

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar

import com.bumptech.glide.Glide
import com.elrelor.android.R
import com.elrelor.android.base.enum_.FormValidations
import com.elrelor.android.persistence.model.UserRelease
import com.elrelor.android.view.bottomsheet.BaseBottomSheetDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.yalantis.ucrop.UCrop

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class EditReleaseMetadataBottomSheet : BaseBottomSheetDialogFragment(), EditReleaseMetadataContract {

    /**
     * Assigned in getInstance, or in onCreate from the arguments when the system recreates the
     * sheet.
     */
    private lateinit var metadataPresenter: EditReleaseMetadataPresenter

    /**
     * Request code for the gallery picker; in onActivityResult any other successful result is
     * treated as the crop result.
     */
    private val galleryRequest = 991
    private val disposables = CompositeDisposable()
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; it only
     * carries the delayed progress-bar show.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates has no presenter yet; its release comes from the arguments.
        if (!::metadataPresenter.isInitialized) {
            metadataPresenter = EditReleaseMetadataPresenter(
                requireArguments().getSerializable(USER_RELEASE) as UserRelease, requireContext(), this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_edit_release_metadata, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDialog()
        context?.let {
            // The width parameter is appended with "&", so coverUrl is expected to already carry a
            // query string.
            Glide.with(it)
                .load("${metadataPresenter.userRelease.release?.coverUrl}&width=300")
                .into(findViewById<ImageView>(R.id.cover))
        }
        findViewById<TextInputEditText>(R.id.album_title).setText(metadataPresenter.albumTitle)
        findViewById<TextInputEditText>(R.id.album_artist).setText(metadataPresenter.albumArtist)
        findViewById<TextInputEditText>(R.id.album_year).setText(metadataPresenter.albumYear)
        findViewById<TextInputEditText>(R.id.album_genre).setText(metadataPresenter.albumGenre)
        // EXTRA_MIME_TYPES narrows the broad image type to JPEG, PNG and BMP in pickers that
        // honour it.
        findViewById<ImageButton>(R.id.open_gallery).setOnClickListener {
            val intent = Intent(Intent.ACTION_PICK)
            val mimeTypes = arrayOf("image/jpeg", "image/png", "image/bmp")
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
            intent.type = "image/*"
            startActivityForResult(intent, galleryRequest)
        }
        findViewById<AppCompatButton>(R.id.save).setOnClickListener {
            if (isOffline()) {
                Toast.makeText(
                    context,
                    FormValidations.NO_CONNECTION.resourceId,
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // The progress bar appears only if saving takes more than 250 ms, so a quick save
                // causes no flash; showProgressBar(false) cancels this pending show.
                handler.postDelayed({ showProgressBar(true) }, 250)
                metadataPresenter.saveMetadata()
            }
        }
        findViewById<AppCompatCheckBox>(R.id.match_all_tracks).setOnClickListener {
            // Each click copies the checkbox state into the presenter, which reads it when saving.
            metadataPresenter.updateAllAlbumTracks = findViewById<AppCompatCheckBox>(R.id.match_all_tracks).isChecked
        }
        // Runs after the fields are filled, so the first value each text observable emits is the
        // prefilled text.
        setUpValidators()

    }

    // Looks up a view in this fragment's layout
    private fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the validator subscriptions; the presenter and handler are cleaned up
        // next so no callback reaches a destroyed view.
        disposables.dispose()
        metadataPresenter.dispose()
        handler.removeCallbacksAndMessages(null)
    }

    private fun setupDialog() {
        // The behaviour is configured only once the dialog is showing, when design_bottom_sheet
        // exists.
        dialog?.setOnShowListener {
            val dialog = it as BottomSheetDialog
            val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let { bottomSheet ->
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
                BottomSheetBehavior.from(bottomSheet).isHideable = true
                // Skipping the collapsed state means a downward drag hides the sheet rather than
                // leaving it half open.
                BottomSheetBehavior.from(bottomSheet).skipCollapsed = true
            }
        }
    }

    private fun setUpValidators() {
        // Each validator maps the current text to a pair of (error message, is valid) from the
        // presenter.
        val albumTitleValidator: Observable<Pair<String, Boolean>> =
            RxTextView.afterTextChangeEvents(findViewById<TextInputEditText>(R.id.album_title))
                .map { metadataPresenter.isAlbumTitleValid("${it.editable()}") }
        val albumArtistValidator: Observable<Pair<String, Boolean>> =
            RxTextView.afterTextChangeEvents(findViewById<TextInputEditText>(R.id.album_artist))
                .map { metadataPresenter.isAlbumArtistValid("${it.editable()}") }
        val albumYearValidator: Observable<Pair<String, Boolean>> =
            RxTextView.afterTextChangeEvents(findViewById<TextInputEditText>(R.id.album_year))
                .map { metadataPresenter.isAlbumYearValid("${it.editable()}") }
        val albumGenreValidator: Observable<Pair<String, Boolean>> =
            RxTextView.afterTextChangeEvents(findViewById<TextInputEditText>(R.id.album_genre))
                .map { metadataPresenter.isAlbumGenreValid("${it.editable()}") }
        // A valid field clears its error, and an invalid one shows the presenter's message.
        disposables.add(albumTitleValidator.subscribe { result: Pair<String, Boolean> ->
            findViewById<TextInputLayout>(R.id.album_title_input).error =
                if (result.second) null else result.first
        })
        disposables.add(albumArtistValidator.subscribe { result: Pair<String, Boolean> ->
            findViewById<TextInputLayout>(R.id.album_artist_input).error =
                if (result.second) null else result.first
        })
        disposables.add(albumYearValidator.subscribe { result: Pair<String, Boolean> ->
            findViewById<TextInputLayout>(R.id.album_year_input).error =
                if (result.second) null else result.first
        })
        disposables.add(albumGenreValidator.subscribe { result: Pair<String, Boolean> ->
            findViewById<TextInputLayout>(R.id.album_genre_input).error =
                if (result.second) null else result.first
        })
        // combineLatest emits only after all four fields have emitted once, and then on every
        // change, giving the AND of the four flags. Each validator is subscribed twice, so the
        // presenter check runs twice per keystroke.
        val combination = Observable.combineLatest(
            listOf(
                albumTitleValidator,
                albumArtistValidator,
                albumYearValidator,
                albumGenreValidator
            )
        ) { t: Array<Any> ->
            (t[0] as Pair<*, *>).second as Boolean && (t[1] as Pair<*, *>).second as Boolean && (t[2] as Pair<*, *>).second as Boolean && (t[3] as Pair<*, *>).second as Boolean
        }
        // skip(1) drops the value built from the initial text of all four fields, so the save
        // button keeps its layout state until the user edits something.
        disposables.add(combination.skip(1).subscribe {
            findViewById<AppCompatButton>(R.id.save).isEnabled = it
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intentData: Intent?) {
        super.onActivityResult(requestCode, resultCode, intentData)
        // A cancelled pick or crop changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryRequest) {
                // If the picker returns no URI, startCropActivity finds albumCoverUri null and
                // does nothing.
                metadataPresenter.albumCoverUri = intentData?.data
                startCropActivity()
            } else {
                // Crop finished: re-enable saving if every field is valid and show the cropped cover
                if (metadataPresenter.isAlbumTitleValid(
                        findViewById<TextInputEditText>(R.id.album_title).text?.toString() ?: ""
                    ).second
                    && metadataPresenter.isAlbumArtistValid(
                        findViewById<TextInputEditText>(R.id.album_artist).text?.toString() ?: ""
                    ).second
                    && metadataPresenter.isAlbumYearValid(
                        findViewById<TextInputEditText>(R.id.album_year).text?.toString() ?: ""
                    ).second
                    && metadataPresenter.isAlbumGenreValid(
                        findViewById<TextInputEditText>(R.id.album_genre).text?.toString() ?: ""
                    ).second
                ) {
                    // The button is only ever enabled here, never disabled, so it is turned on
                    // only when all four fields currently pass.
                    findViewById<AppCompatButton>(R.id.save).isEnabled = true
                }
                context?.let {
                    // Shows the crop output from the presenter instead of the server cover.
                    Glide.with(it).load(metadataPresenter.croppedCoverUri).into(findViewById<ImageView>(R.id.cover))
                }
            }
        }
    }


    private fun startCropActivity() {
        // The presenter supplies the crop destination; cropping is skipped if either the
        // destination or the picked source is missing.
        val tmpFileUri = metadataPresenter.prepareFileForCropping()
        val albumCoverUri = metadataPresenter.albumCoverUri
        if (albumCoverUri != null && tmpFileUri != null) {
            val uCrop = UCrop.Options().apply {
                setToolbarColor(ContextCompat.getColor(requireContext(), R.color.emusic_red))
                setStatusBarColor(ContextCompat.getColor(requireContext(), R.color.statusBar))
            }
            // Starting with this fragment sends the crop result back to this onActivityResult,
            // where it falls into the non-gallery branch. The aspect ratio 1:1 forces a square
            // crop.
            UCrop.of(albumCoverUri, tmpFileUri)
                .withOptions(uCrop)
                .withAspectRatio(1f, 1f)
                .start(requireContext(), this)
        }
    }

    override fun dismissBottomSheet() {
        // Dismisses only while isValidState() holds, since the presenter may call back after the
        // sheet has gone.
        if (isValidState()) {
            dismiss(true)
        }
    }

    override fun showCoverUpdateError() {
        // Hiding the bar also removes a pending delayed show, so it cannot reappear after the
        // error.
        showProgressBar(false)
        Toast.makeText(context, R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show()
    }

    override fun showMetadataUpdateError() {
        showProgressBar(false)
        Toast.makeText(context, R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show()
    }

    private fun showProgressBar(show: Boolean) {
        // Cancels the 250 ms show posted by the save click, so a quick failure never shows the
        // bar.
        if (!show) handler.removeCallbacksAndMessages(null)
        // The view lookups below need a live view, hence the state check.
        if (isValidState()) {
            findViewById<LinearLayout>(R.id.metadata_content).animate()
                .setDuration(250)
                .alpha(if (show) 0.3f else 1f)
                .start()
            findViewById<ContentLoadingProgressBar>(R.id.progress_bar).apply {
                // INVISIBLE keeps the bar's space in the layout, so the content does not shift.
                visibility = if (show) View.VISIBLE else View.INVISIBLE
                animate().setDuration(250).start()
            }
        }
    }

    companion object {

        private const val USER_RELEASE = "userRelease"

        /**
         * Sets the presenter directly, and also stores the release in the arguments so onCreate
         * can rebuild the presenter after recreation.
         */
        fun getInstance(
            userRelease: UserRelease,
            context: Context
        ): EditReleaseMetadataBottomSheet {
            val metadataDialog = EditReleaseMetadataBottomSheet()
            // Kept in the arguments, which survive when the system recreates the sheet.
            metadataDialog.arguments = Bundle().apply { putSerializable(USER_RELEASE, userRelease) }
            metadataDialog.metadataPresenter =
                EditReleaseMetadataPresenter(userRelease, context, metadataDialog)
            return metadataDialog
        }

    }

}
