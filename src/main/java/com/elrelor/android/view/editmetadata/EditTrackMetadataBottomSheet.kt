/*
 * Shows a bottom sheet that loads a track's cover and current metadata into five text fields,
 * validates each field as the user types and hands the save to EditTrackMetadataPresenter. The
 * presenter holds the track, supplies the field values and validation results, and calls back
 * through EditTrackMetadataContract to close the sheet or report a failed save. Field validation
 * runs as RxBinding streams held in one CompositeDisposable, which is cleared along with the
 * presenter when the view is destroyed. A Handler delays the progress indicator and is emptied on
 * stop or on error.
 */
package com.elrelor.android.view.editmetadata

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.core.widget.ContentLoadingProgressBar

import com.bumptech.glide.Glide
import com.elrelor.android.R
import com.elrelor.android.base.enum_.FormValidations
import com.elrelor.android.persistence.model.UserTrack
import com.elrelor.android.view.bottomsheet.BaseBottomSheetDialogFragment
import com.elrelor.android.view.utils.ImageViewWithTarget
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Sheet for editing a track's metadata. It must be built through getInstance, which sets
 * metadataPresenter and keeps the track in the arguments for a sheet the system recreates.
 */
class EditTrackMetadataBottomSheet : BaseBottomSheetDialogFragment(), EditTrackMetadataContract {
    /**
     * Set either by getInstance or by onCreate. Every view callback below reads it, so it must
     * exist before onViewCreated.
     */
    private lateinit var metadataPresenter: EditTrackMetadataPresenter

    /**
     * Holds every validation subscription. onDestroyView uses clear rather than dispose, so the
     * same container can take new subscriptions if the view is created again.
     */
    private val disposables = CompositeDisposable()

    /**
     * Posts the delayed progress indicator. Its pending callbacks are removed in onStop and in
     * showMetadataUpdateError.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the system recreates has no presenter yet; its track comes from the arguments.
        if (!::metadataPresenter.isInitialized) {
            // requireArguments throws if the sheet was not built with the USER_TRACK argument that
            // getInstance sets.
            metadataPresenter = EditTrackMetadataPresenter(requireArguments().getSerializable(USER_TRACK) as UserTrack, requireContext(), this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_edit_track_metadata, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupDialog()

        // Set cover
        val coverUrl = metadataPresenter.userTrack.track?.release?.coverUrl + "&width=300"
        // Skips the cover load when the fragment has no context.
        context?.let {
            Glide.with(it)
                .load(coverUrl)
                .into(requireView().findViewById<ImageViewWithTarget>(R.id.cover))
        }


        //Set holders
        requireView().findViewById<TextInputEditText>(R.id.track_title).setText(metadataPresenter.trackTitle)
        requireView().findViewById<TextInputEditText>(R.id.track_artist).setText(metadataPresenter.trackArtist)
        requireView().findViewById<TextInputEditText>(R.id.track_album).setText(metadataPresenter.trackAlbum)
        requireView().findViewById<TextInputEditText>(R.id.track_number).setText(metadataPresenter.trackNumber)
        requireView().findViewById<TextInputEditText>(R.id.track_disc).setText(metadataPresenter.trackDisc)

        requireView().findViewById<AppCompatButton>(R.id.save).setOnClickListener {
            // When offline, a toast is shown and the presenter is never asked to save.
            if (isOffline()) {
                Toast.makeText(context, FormValidations.NO_CONNECTION.resourceId, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // The progress indicator only appears if the save is still running after 250 ms.
            // showMetadataUpdateError and onStop cancel it before then.
            handler.postDelayed({ showProgressBar(show = true) }, 250)
            metadataPresenter.saveMetadata()
        }

        setUpValidators()
    }

    override fun onStop() {
        super.onStop()
        // Passing null removes every pending callback and message, so a delayed progress call
        // cannot run on a stopped sheet.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the text-change subscriptions, which hold references to the destroyed views.
        disposables.clear()
        metadataPresenter.dispose()
    }

    private fun setupDialog() {
        // The behaviour is changed only once the dialog is shown, when the Material container view
        // exists.
        dialog?.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val view = bottomSheetDialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)

            if (view != null) {
                // The sheet opens fully expanded, and with collapse skipped a downward drag hides
                // it instead of stopping half way.
                BottomSheetBehavior.from(view).state = BottomSheetBehavior.STATE_EXPANDED
                BottomSheetBehavior.from(view).setHideable(true)
                BottomSheetBehavior.from(view).setSkipCollapsed(true)
            }
        }
    }

    private fun setUpValidators() {
        // Each stream maps the field's text to the presenter's result. In that result, second is
        // the valid flag and first is the message shown when the value is invalid.
        val titleObs = RxTextView.afterTextChangeEvents(requireView().findViewById(R.id.track_title))
            .map { metadataPresenter.isTrackTitleValid(it.editable().toString()) }

        val artistObs = RxTextView.afterTextChangeEvents(requireView().findViewById(R.id.track_artist))
            .map { metadataPresenter.isTrackArtistValid(it.editable().toString()) }

        val albumObs = RxTextView.afterTextChangeEvents(requireView().findViewById(R.id.track_album))
            .map { metadataPresenter.isTrackAlbumValid(it.editable().toString()) }

        val numberObs = RxTextView.afterTextChangeEvents(requireView().findViewById(R.id.track_number))
            .map { metadataPresenter.isTrackNumberValid(it.editable().toString()) }

        val discObs = RxTextView.afterTextChangeEvents(requireView().findViewById(R.id.track_disc))
            .map { metadataPresenter.isTrackDiscValid(it.editable().toString()) }

        // The error is shown only while the value is invalid. Setting it to null clears the error
        // once the value is valid.
        disposables.add(titleObs.subscribe {
            requireView().findViewById<TextInputLayout>(R.id.track_title_input).error = if (!it.second) it.first else null
        })

        disposables.add(artistObs.subscribe {
            requireView().findViewById<TextInputLayout>(R.id.track_artist_input).error = if (!it.second) it.first else null
        })

        disposables.add(albumObs.subscribe {
            requireView().findViewById<TextInputLayout>(R.id.track_album_input).error = if (!it.second) it.first else null
        })

        disposables.add(numberObs.subscribe {
            requireView().findViewById<TextInputLayout>(R.id.track_number_input).error = if (!it.second) it.first else null
        })

        disposables.add(discObs.subscribe {
            requireView().findViewById<TextInputLayout>(R.id.track_disc_input).error = if (!it.second) it.first else null
        })

        // These streams also feed combineLatest, which adds a second text listener per field. The
        // save button is enabled only when all five results are valid.
        disposables.add(
            Observable.combineLatest(titleObs, artistObs, albumObs, numberObs, discObs) { title,
                                                                                          artist,
                                                                                          album,
                                                                                          number,
                                                                                          disc ->
                title.second && artist.second && album.second && number.second && disc.second
            }
                .skip(1).subscribe {
                    requireView().findViewById<AppCompatButton>(R.id.save).isEnabled = it
                }
        )
    }

    override fun dismissBottomSheet() {
        // Dismisses only when the base class's isValidState check passes.
        if (isValidState())
            dismiss(true)
    }

    override fun showMetadataUpdateError() {
        // Cancels the delayed progress call before hiding the indicator. Otherwise a call still
        // pending could show it again after the error.
        handler.removeCallbacksAndMessages(null)
        showProgressBar(false)
        Toast.makeText(context, R.string.unexpected_error_try_again, Toast.LENGTH_SHORT).show()
    }

    private fun showProgressBar(show: Boolean) {
        if (isValidState()) {
            // While saving, the form fades to 30% opacity but stays visible. Passing false
            // restores full opacity.
            requireView().findViewById<LinearLayout>(R.id.metadata_content).animate()
                .setDuration(250)
                .alpha(if (show) 0.3f else 1f)
                .start()

            requireView().findViewById<ContentLoadingProgressBar>(R.id.progress_bar).apply {
                // INVISIBLE keeps the bar's layout space, so the form does not shift when it
                // toggles.
                visibility = if (show) View.VISIBLE else View.INVISIBLE
                animate()
                    .setDuration(250)
                    .start()
            }
        }
    }

    companion object {
        private const val USER_TRACK = "userTrack"

        fun getInstance(userTrack: UserTrack, context: Context): EditTrackMetadataBottomSheet {
            val bottomSheet = EditTrackMetadataBottomSheet()
            // Kept in the arguments, which survive when the system recreates the sheet.
            bottomSheet.arguments = Bundle().apply { putSerializable(USER_TRACK, userTrack) }
            // This presenter uses the caller's context. A recreated sheet builds its own in
            // onCreate with requireContext.
            bottomSheet.metadataPresenter = EditTrackMetadataPresenter(userTrack, context, bottomSheet)
            return bottomSheet
        }
    }
}
