/*
 * Edits a library track's title, artist, album, disc and track number, then saves the result
 * remotely and locally. The constructor copies the current values from the UserTrack into public
 * fields. Each validator checks one input and, if it passes, stores it back into its field.
 * saveMetadata then builds its request from whatever those fields hold at that moment. On a
 * successful response it updates the local store, tells RxBus subscribers and closes the sheet
 * through the contract; on failure it asks the contract to show an error.
 */
package com.elrelor.android.view.editmetadata

import android.content.Context
import android.util.Log

import com.elrelor.android.R
import com.elrelor.android.controller.enumeration.ResponseStatus
import com.elrelor.android.controller.model.IntegerSetting
import com.elrelor.android.controller.newarchitecture.UserControllerKt
import com.elrelor.android.controller.request.EditUserTrackRequest
import com.elrelor.android.eventbus.RxBus
import com.elrelor.android.eventbus.event.TrackMetadataUpdatedEvent
import com.elrelor.android.persistence.LibraryDAO_
import com.elrelor.android.persistence.model.UserTrack
import com.elrelor.android.util.LibraryUtils_

import io.reactivex.disposables.Disposable

class EditTrackMetadataPresenter(
    val userTrack: UserTrack, private val context: Context,
    private val editTrackMetadataContract: EditTrackMetadataContract
) {

    /**
     * Copied from userTrack.code in init; saveMetadata sends it in the request and, as a string,
     * in the local update.
     */
    private var userTrackCode: Long? = null
    private var disposable: Disposable? = null

    private val artistCharLimit = 3999
    private val titleCharLimit = 3999
    private val albumCharLimit = 1024

    /**
     * Editable values, prefilled from the track and replaced only when a validator accepts new
     * input, so rejected input never reaches saveMetadata.
     */
    var trackTitle: String? = null
    var trackArtist: String? = null
    var trackAlbum: String? = null
    var trackDisc: String? = null
    var trackNumber: String? = null

    init {
        userTrackCode = userTrack.code
        prepareEditFields()
    }

    /**
     * Each safe call leaves its field null when the track or nested object is missing; disc and
     * track numbers become strings such as "2".
     */
    private fun prepareEditFields() {
        trackTitle = userTrack.track?.title
        trackArtist = userTrack.track?.artist?.name
        trackAlbum = userTrack.track?.release?.title
        trackDisc = userTrack.track?.discNumber?.toString()
        trackNumber = userTrack.track?.trackNumber?.toString()
    }

    fun isTrackTitleValid(trackTitle: String): Pair<String, Boolean> {
        // Whitespace-only input such as "   " counts as empty, but accepted input is stored
        // untrimmed and the limit counts its surrounding spaces.
        if (trackTitle.trim().isEmpty()) return Pair(context.getString(R.string.required_field), false)
        if (trackTitle.length > titleCharLimit) {
            // The limit is appended to the message text, so a 4000-character title yields the
            // exceeded-limit string followed by "3999".
            return Pair(context.getString(R.string.exceeded_char_limit) + titleCharLimit, false)
        }
        this.trackTitle = trackTitle
        return Pair("", true)
    }

    fun isTrackArtistValid(trackArtist: String): Pair<String, Boolean> {
        if (trackArtist.trim().isEmpty()) return Pair(context.getString(R.string.required_field), false)
        if (trackArtist.length > artistCharLimit) {
            return Pair(context.getString(R.string.exceeded_char_limit) + artistCharLimit, false)
        }
        this.trackArtist = trackArtist
        return Pair("", true)
    }

    fun isTrackAlbumValid(trackAlbum: String): Pair<String, Boolean> {
        if (trackAlbum.trim().isEmpty()) return Pair(context.getString(R.string.required_field), false)
        // The album allows 1024 characters, while title and artist allow 3999.
        if (trackAlbum.length > albumCharLimit) {
            return Pair(context.getString(R.string.exceeded_char_limit) + albumCharLimit, false)
        }
        this.trackAlbum = trackAlbum
        return Pair("", true)
    }

    fun isTrackDiscValid(trackDisc: String): Pair<String, Boolean> {
        // Input that is not a whole number is rejected here; an empty string passes both checks and is stored.
        if ("[a-z-A-Z]".toRegex().containsMatchIn(trackDisc) || (trackDisc.isNotEmpty() && trackDisc.toIntOrNull() == null)) {
            return Pair(context.getString(R.string.only_numerical_allowed), false)
        }
        if (trackDisc.isNotEmpty() && trackDisc.toInt() < 0) {
            return Pair(
                context.getString(R.string.negative_values_not_allowed), false
            )
        }
        this.trackDisc = trackDisc
        return Pair("", true)
    }

    fun isTrackNumberValid(trackNumber: String): Pair<String, Boolean> {
        // For example "12" passes, "1.5" fails the first check, and "-3" parses and then fails the
        // negative check.
        if ("[a-z-A-Z]".toRegex().containsMatchIn(trackNumber) || (trackNumber.isNotEmpty() && trackNumber.toIntOrNull() == null)) {
            return Pair(context.getString(R.string.only_numerical_allowed), false)
        }
        if (trackNumber.isNotEmpty() && trackNumber.toInt() < 0) {
            return Pair(
                context.getString(R.string.negative_values_not_allowed), false
            )
        }
        this.trackNumber = trackNumber
        return Pair("", true)
    }

    fun saveMetadata() {
        val userController = UserControllerKt(context)
        // Unparsable or empty disc and track strings become IntegerSetting(null) here.
        val request = EditUserTrackRequest(
            userTrackCode, trackArtist, trackTitle,
            trackAlbum, IntegerSetting(trackDisc?.toIntOrNull()), IntegerSetting(trackNumber?.toIntOrNull())
        )
        // The map reduces the response to true only when its status is SUCCESS; any other status
        // takes the same error path as a thrown exception.
        disposable = userController.editUserTrack(request)
            .map { response ->
                response.responseStatus == ResponseStatus.SUCCESS
            }
            .subscribe({ isSuccess ->
                if (!isSuccess) {
                    editTrackMetadataContract.showMetadataUpdateError()
                } else {
                    // The local row gets 0 for a missing disc or track number, and only the title
                    // and the two numbers are passed; artist and album are not.
                    LibraryDAO_.getInstance_(context)
                        .updateUserTrackMetadata(
                            userTrackCode.toString(), trackTitle, trackDisc?.toIntOrNull() ?: 0, trackNumber?.toIntOrNull()
                                ?: 0
                        )
                    // Passes the track's userRelease to LibraryUtils after the local row has been
                    // updated.
                    LibraryUtils_.getInstance_(context)
                        .deleteUserRelease(userTrack.userRelease)
                    RxBus.post(TrackMetadataUpdatedEvent())
                    editTrackMetadataContract.dismissBottomSheet()
                }
                Log.e("TRACK METADATA", "SUCCESS: $isSuccess")
            }, { exception ->
                editTrackMetadataContract.showMetadataUpdateError()
                Log.e("TRACK METADATA", "ERROR: ${exception.message}")
                exception.printStackTrace()
            })
    }

    /**
     * Cancels a pending save; once disposed, neither subscribe callback runs, so the contract is
     * not called after the owner goes away.
     */
    fun dispose() {
        disposable?.dispose()
    }

}
