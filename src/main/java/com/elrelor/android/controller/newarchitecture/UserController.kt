/*
 * Builds one UserService client for the user-content endpoint and exposes its calls as reactive
 * streams, each method turning its arguments into a request object or multipart parts. The client
 * is created once, when the controller is constructed, with the inherited cookie interceptor and
 * 60-second connect, read and write timeouts. The two release-list methods pass their stream
 * through SessionTransformer and then LocalDataTransformer, in that order. The two edit methods
 * subscribe on the IO scheduler and deliver on the Android main thread, while reportPlayEventList
 * returns the service's Single as it is.
 */
package com.elrelor.android.controller.newarchitecture

import android.content.Context

import com.elrelor.android.controller.ServerAddresses
import com.elrelor.android.controller.model.Pagination
import com.elrelor.android.controller.request.EditUserTrackRequest
import com.elrelor.android.controller.request.GetRecentlyPlayedReleaseListRequest
import com.elrelor.android.controller.request.GetUserReleaseListRequest
import com.elrelor.android.controller.request.PlayEventListRequest
import com.elrelor.android.controller.response.CommonResponse
import com.elrelor.android.controller.response.GetUserReleaseListResponse
import com.elrelor.android.controller.service.GetControllerParams
import com.elrelor.android.controller.service.UserService
import com.elrelor.android.newarchitecture.data.PlayEvent
import com.elrelor.android.rxutils.LocalDataTransformer
import com.elrelor.android.rxutils.SessionTransformer

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UserControllerKt(context: Context): BaseControllerKt(context) {
    /**
     * The base URL is BASE_REST's value with "userContent/" appended, so service paths resolve
     * under that segment; addCookiesInterceptor comes from BaseControllerKt.
     */
    private val userService: UserService =
        getController(
            UserService::class.java,
            ServerAddresses.BASE_REST.value + "userContent/",
            GetControllerParams.Builder()
                .addInterceptor(addCookiesInterceptor)
                .readTimeoutSeconds(60)
                .writeTimeoutSeconds(60)
                .connectTimeoutSeconds(60)
                .build()
        )

    /**
     * Wraps the page in GetRecentlyPlayedReleaseListRequest and yields the same response type as
     * getUserReleaseList, through the same two transformers.
     */
    fun getRecentlyPlayedReleaseList(pagination: Pagination): Observable<GetUserReleaseListResponse> =
        userService
            .getRecentlyPlayedReleaseList(GetRecentlyPlayedReleaseListRequest(pagination))
            .compose(SessionTransformer())
            .compose(LocalDataTransformer<GetUserReleaseListResponse>())

    /**
     * Sends the request object unchanged; subscribeOn runs the call on an IO thread, and observeOn
     * delivers the CommonResponse on the main thread.
     */
    fun editUserTrack(editUserTrackRequest: EditUserTrackRequest): Observable<CommonResponse> =
        userService
            .editUserTrack(editUserTrackRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    fun getUserReleaseList(pagination: Pagination): Observable<GetUserReleaseListResponse> =
        userService
            .getReleaseListObservable(GetUserReleaseListRequest(pagination))
            .compose(SessionTransformer())
            .compose(LocalDataTransformer<GetUserReleaseListResponse>())

    /**
     * Each field goes as a text/plain part, and a null becomes an empty string: releaseId 42 gives
     * "42", null gives "", and updateTrackArtists gives "true" or "false". The cover part is built
     * only for a non-null coverFile; otherwise null is passed in its place.
     */
    fun editUserRelease(releaseId: Long?,
                        title: String?,
                        artistName: String?,
                        genreNameList: String?,
                        year: String?,
                        updateTrackArtists: Boolean,
                        coverFile: File?): Observable<CommonResponse> =
        userService
            .editUserRelease(
                RequestBody.create("text/plain".toMediaTypeOrNull(), releaseId?.toString() ?: ""),
                RequestBody.create("text/plain".toMediaTypeOrNull(), title ?: ""),
                RequestBody.create("text/plain".toMediaTypeOrNull(), artistName ?: ""),
                RequestBody.create("text/plain".toMediaTypeOrNull(), genreNameList ?: ""),
                RequestBody.create("text/plain".toMediaTypeOrNull(), year ?: ""),
                RequestBody.create("text/plain".toMediaTypeOrNull(), updateTrackArtists.toString()),
                coverFile?.let {
                    MultipartBody.Part.createFormData("coverFile", it.name, RequestBody.create("image/*".toMediaTypeOrNull(), it))
                })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * reportDate holds the epoch milliseconds at the moment this method is called, not when the
     * Single is subscribed.
     */
    fun reportPlayEventList(playEventList: List<PlayEvent>): Single<CommonResponse> =
        userService.reportPlayEventList(PlayEventListRequest(reportDate = System.currentTimeMillis(), playEventList = playEventList))
}
