/*
 * Holds editable metadata for one user release, checks each field and sends the result to the
 * server. The fields start from the release in init, and each isAlbum*Valid method stores its
 * input only when the input passes, returning an error message and false or an empty message and
 * true. saveMetadata sends the stored values; on success it updates the local library record,
 * posts an event and dismisses the sheet through the contract, and on failure it shows an error. A
 * cropped cover file made by prepareFileForCropping is deleted after a successful save or on
 * dispose.
 */
package com.elrelor.android.view.editmetadata

import android.content.Context
import android.net.Uri
import android.util.Log
import com.elrelor.android.R
import com.elrelor.android.controller.enumeration.ResponseStatus
import com.elrelor.android.controller.newarchitecture.UserControllerKt
import com.elrelor.android.eventbus.RxBus
import com.elrelor.android.eventbus.event.ReleaseMetadataUpdatedEvent
import com.elrelor.android.persistence.LibraryDAO_
import com.elrelor.android.persistence.model.UserRelease
import com.elrelor.android.util.FileUtils
import com.elrelor.android.util.LibraryUtils_
import io.reactivex.disposables.CompositeDisposable
import java.io.File

class EditReleaseMetadataPresenter(
    val userRelease :  UserRelease,
    private val context : Context,
    private val editReleaseMetadataContract : EditReleaseMetadataContract
){

    /**
     * These limits count characters, and the album and artist limits are added to the end of the
     * over-limit message.
     */
    private val genreCharLimit = 255
    private val albumCharLimit = 3999
    private val artistCharLimit = 1024

    /**
     * The release code, sent as the id of the release to edit and, as a string, to the local
     * update.
     */
    private var albumId : Long?= null
    var albumTitle : String?= null
    var albumArtist : String ?= null
    var albumYear : String?= null
    var albumGenre : String?= null
    var updateAllAlbumTracks = false
    var albumCoverUri: Uri?= null
    /**
     * Set by prepareFileForCropping; when it is not null, its file goes with the save as the new
     * cover.
     */
    var croppedCoverUri : Uri ?= null

    private val disposables = CompositeDisposable()

    init {
        albumId = userRelease.release?.code
        albumTitle = userRelease.release?.title
        albumArtist = userRelease.release?.artist?.name
        albumYear = userRelease.release?.year?.toString()
        // All genres are shown, so an unedited save keeps them as they are
        albumGenre = userRelease.release?.genreList?.joinToString(", ") { it.name }
    }

    fun isAlbumTitleValid(albumTitle : String) : Pair<String, Boolean>{

        when{

            // Trimming means "   " is rejected, but the stored title keeps its spaces, so " A " is
            // saved as " A ".
            albumTitle.trim().isEmpty() -> {
                return Pair (
                    context.getString(R.string.required_field),
                    false
                )
            }

            albumTitle.length > albumCharLimit -> return Pair (
                context.getString(R.string.exceeded_char_limit) + albumCharLimit,
                false
            )

            else -> {
                this.albumTitle = albumTitle
                return Pair("",true)
            }

        }
    }

    fun isAlbumArtistValid(albumArtist : String) : Pair<String, Boolean>{

        when{

            albumArtist.trim().isEmpty() -> return Pair (
                context.getString(R.string.required_field),false
            )

            albumArtist.length > artistCharLimit -> return Pair (
                context.getString(R.string.exceeded_char_limit) + artistCharLimit,
                false
            )

            else -> {
                this.albumArtist = albumArtist
                return Pair("",true)
            }

        }
    }

    fun isAlbumYearValid(albumYear : String) : Pair<String , Boolean> {

        when{

            // "199x" fails the letter check and "19 99" fails toIntOrNull, while an empty year
            // passes both and is stored as "".
            Regex("[a-z-A-Z]").containsMatchIn(albumYear) ||
                (albumYear.isNotEmpty() && albumYear.toIntOrNull() == null) -> return Pair (
                context.getString(R.string.only_numerical_allowed),
                false
            )

            albumYear.isNotEmpty() && albumYear.toInt() < 0 -> return Pair (
                context.getString(R.string.negative_values_not_allowed),
                false
            )


            else -> {
               this.albumYear = albumYear
                return Pair("",true)
            }

        }
    }


    fun isAlbumGenreValid(albumGenre : String) : Pair<String, Boolean> {


        // The pieces are not trimmed, so "Rock, Pop" gives "Rock" and " Pop", and the space counts
        // toward the limit. An empty string gives one empty piece and passes.
        val genreList = albumGenre.split(",")

        when{

            // An edited field may hold at most five genres.
            genreList.size > 5 ->
                return Pair(context.getString(R.string.only_five_genre_allowed) , false)


            genreList.any { it.length > genreCharLimit } ->
                return Pair(context.getString(R.string.genre_exceeded_char_limit) , false)

            else -> {
                this.albumGenre = albumGenre
                return Pair("", true)
            }
        }
    }


    fun saveMetadata(){

        // Whatever is stored at call time is sent, so fields that failed validation keep their
        // last valid or initial value.
        val disposable = UserControllerKt(context).editUserRelease(
            albumId,
            albumTitle,
            albumArtist,
            albumGenre,
            albumYear,
            updateAllAlbumTracks,
            croppedCoverUri?.let { File(it.path) }
        ).map {
            it.responseStatus == ResponseStatus.SUCCESS
        }

        // The start time is used only to log how long the request took.
        val startmilis = System.currentTimeMillis()

        disposables.add(
            disposable.subscribe(
                {
                    Log.e("DIF", (System.currentTimeMillis() - startmilis).toString())
                    if (!it){
                        editReleaseMetadataContract.showMetadataUpdateError()
                    }else{
                        // The cropped file is deleted only after the server has accepted it.
                        cleanUpFiles()
                        // Genre and cover are not written to the local record, only id, title,
                        // artist and year.
                        LibraryDAO_.getInstance_(context).updateUserReleaseMetadata(
                            albumId.toString() ,
                            albumTitle ,
                            albumArtist ,
                            albumYear
                        )
                        LibraryUtils_.getInstance_(context).deleteUserRelease(userRelease)
                        // Other subscribers on the bus learn that release metadata changed.
                        RxBus.post(ReleaseMetadataUpdatedEvent())
                        editReleaseMetadataContract.dismissBottomSheet()
                    }
                    Log.e("RELEASE METADATA", "SUCCESS: $it")
                },
                {
                    // A thrown error and an unsuccessful status both show the same error to the
                    // user.
                    editReleaseMetadataContract.showMetadataUpdateError()
                    Log.e("RELEASE METADATA", "ERROR: ${it.message}")
                    it.printStackTrace()
                }
            )
        )



    }

    fun prepareFileForCropping(): Uri? {
        // An earlier cropped file is deleted first, so repeated crops leave one file.
        cleanUpFiles()
        val photoFile = FileUtils.createFile(context, "IMG_CROPPED_", ".jpg")
        if (photoFile != null) {
            croppedCoverUri = Uri.fromFile(photoFile)
        }
        return croppedCoverUri
    }

    private fun cleanUpFiles() {
        // With no cropped URI the path is null, the File constructor throws, and the catch absorbs
        // it.
        try {
            File(croppedCoverUri?.path).delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels an open save request, so its callbacks no longer reach the contract.
     */
    fun dispose(){
        cleanUpFiles()
        disposables.dispose()
    }
}
