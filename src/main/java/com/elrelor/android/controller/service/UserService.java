/*
 * Declares the HTTP calls for a user's library: release, track and artist lists and details,
 * paginated sync, streaming URLs, deleting and editing tracks and releases, saved filters, the
 * deleted-track list and play-event reporting. Retrofit generates the implementation, and every
 * method is a POST. Most methods return a Call that is run with execute or enqueue. A few return
 * an RxJava Observable or Single, which needs an RxJava call adapter registered on the Retrofit
 * instance and sends the request only on subscription. All methods except getSavedFilterList and
 * editUserRelease send a single request object as the body.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.request.DeleteAlbumRequest;
import com.elrelor.android.controller.request.DeleteSavedFilterRequest;
import com.elrelor.android.controller.request.DeleteUserTrackRequest;
import com.elrelor.android.controller.request.EditUserTrackRequest;
import com.elrelor.android.controller.request.GetDeletedUserTrackListRequest;
import com.elrelor.android.controller.request.GetRecentlyPlayedReleaseListRequest;
import com.elrelor.android.controller.request.GetTrackStreamingUrlListRequest;
import com.elrelor.android.controller.request.GetTrackStreamingUrlRequest;
import com.elrelor.android.controller.request.GetUserArtistDetailsRequest;
import com.elrelor.android.controller.request.GetUserArtistListRequest;
import com.elrelor.android.controller.request.GetUserReleaseDetailsRequest;
import com.elrelor.android.controller.request.GetUserReleaseListRequest;
import com.elrelor.android.controller.request.GetUserReleaseListWithTracksRequest;
import com.elrelor.android.controller.request.GetUserTrackListRequest;
import com.elrelor.android.controller.request.PaginatedSyncRequest;
import com.elrelor.android.controller.request.PlayEventListRequest;
import com.elrelor.android.controller.request.SaveFilterRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetDeletedUserTrackListResponse;
import com.elrelor.android.controller.response.GetSavedFilterListResponse;
import com.elrelor.android.controller.response.GetTrackStreamingUrlListResponse;
import com.elrelor.android.controller.response.GetTrackStreamingUrlResponse;
import com.elrelor.android.controller.response.GetUserArtistDetailsResponse;
import com.elrelor.android.controller.response.GetUserArtistListResponse;
import com.elrelor.android.controller.response.GetUserReleaseDetailsResponse;
import com.elrelor.android.controller.response.GetUserReleaseListResponse;
import com.elrelor.android.controller.response.GetUserReleaseListWithTracksResponse;
import com.elrelor.android.controller.response.GetUserTrackListResponse;
import com.elrelor.android.controller.response.PaginatedSyncResponse;
import com.elrelor.android.controller.response.SaveFilterResponse;

import io.reactivex.Observable;
import io.reactivex.Single;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * This interface defines the Retrofit service for User APIs.
 */
public interface UserService {

    @POST("getReleaseList")
    Call<GetUserReleaseListResponse> getReleaseList(@Body GetUserReleaseListRequest request);

    /**
     * This posts the same request type to the same path as getReleaseList; only the return wrapper
     * differs, so callers pick Call for imperative code or Observable for reactive chains.
     */
    @POST("getReleaseList")
    Observable<GetUserReleaseListResponse> getReleaseListObservable(@Body GetUserReleaseListRequest request);

    /**
     * Recently played releases come back as GetUserReleaseListResponse, the same class the
     * ordinary release list uses, so both parse into one shape.
     */
    @POST("getRecentlyPlayedReleaseList")
    Observable<GetUserReleaseListResponse> getRecentlyPlayedReleaseList(@Body GetRecentlyPlayedReleaseListRequest request);

    @POST("getReleaseListWithTracks")
    Call<GetUserReleaseListWithTracksResponse> getReleaseListWithTracks(@Body GetUserReleaseListWithTracksRequest request);

    @POST("getReleaseDetails")
    Call<GetUserReleaseDetailsResponse> getReleaseDetails(@Body GetUserReleaseDetailsRequest request);

    @POST("getTrackList")
    Call<GetUserTrackListResponse> getTrackList(@Body GetUserTrackListRequest request);

    @POST("getArtistList")
    Call<GetUserArtistListResponse> getArtistList(@Body GetUserArtistListRequest request);

    @POST("getArtistDetails")
    Call<GetUserArtistDetailsResponse> getArtistDetails(@Body GetUserArtistDetailsRequest request);

    @POST("paginatedSync")
    Call<PaginatedSyncResponse> paginatedSync(@Body PaginatedSyncRequest request);

    /**
     * The list variant and the single-track variant of streaming URLs use separate paths with
     * separate request and response classes.
     */
    @POST("getTrackStreamingUrlList")
    Call<GetTrackStreamingUrlListResponse> getTrackStreamingUrlList(@Body GetTrackStreamingUrlListRequest request);

    @POST("getTrackStreamingUrl")
    Call<GetTrackStreamingUrlResponse> getTrackStreamingUrl(@Body GetTrackStreamingUrlRequest request);

    @POST("deleteUserTrack")
    Call<CommonResponse> deleteUserTrack(@Body DeleteUserTrackRequest request);

    /**
     * The path is deleteUserRelease even though the method is named deleteAlbum. The annotation
     * string, not the method name, sets the URL, so renaming the method leaves the endpoint
     * unchanged.
     */
    @POST("deleteUserRelease")
    Call<CommonResponse> deleteAlbum(@Body DeleteAlbumRequest request);

    @POST("saveFilter")
    Call<SaveFilterResponse> saveFilter(@Body SaveFilterRequest request);

    @POST("getSavedFilterList")
    Call<GetSavedFilterListResponse> getSavedFilterList();

    @POST("deleteSavedFilter")
    Call<CommonResponse> deleteSavedFilter(@Body DeleteSavedFilterRequest request);

    /**
     * Because this returns an Observable, the edit is sent only when something subscribes, and it
     * is sent again on each new subscription.
     */
    @POST("editUserTrack")
    Observable<CommonResponse> editUserTrack(@Body EditUserTrackRequest request);

    @POST("getDeletedUserTrackList")
    Call<GetDeletedUserTrackListResponse> getDeletedUserTrackList(@Body GetDeletedUserTrackListRequest request);

    /**
     * Sent as multipart form data: each text field is a RequestBody part named by its annotation,
     * and the artwork is a MultipartBody.Part that carries its own name and headers. The server
     * sees the part names genreNameList and updateTrackArtists, not the parameter names genre and
     * updateTracksArtist.
     */
    @Multipart
    @POST("editUserRelease")
    Observable<CommonResponse> editUserRelease(
            @Part("releaseId") RequestBody releaseId,
            @Part("title") RequestBody title,
            @Part("artistName") RequestBody artistName,
            @Part("genreNameList") RequestBody genre,
            @Part("year") RequestBody year,
            @Part("updateTrackArtists") RequestBody updateTracksArtist,
            @Part MultipartBody.Part releaseArtwork);

    /**
     * Because this returns a Single, each subscription sends the batch once and emits exactly one
     * CommonResponse or an error.
     */
    @POST("reportPlayEventList")
    Single<CommonResponse> reportPlayEventList(@Body PlayEventListRequest request);
}
