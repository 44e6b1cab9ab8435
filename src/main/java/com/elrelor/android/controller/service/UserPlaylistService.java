/*
 * Declares the HTTP calls for managing a user's playlists: creating, renaming, deleting and
 * listing them, checking whether a track or release is in one, adding a track or a whole release,
 * and listing, removing or reordering their tracks. Retrofit generates the implementation at
 * runtime. Every method POSTs its request object as the serialized body to a path relative to the
 * Retrofit base URL. Each returns a Call that does nothing until it is executed or enqueued, and
 * each Call can run only once (clone it to repeat the request).
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.request.AddReleaseToUserPlaylistRequest;
import com.elrelor.android.controller.request.AddTrackToUserPlaylistRequest;
import com.elrelor.android.controller.request.ChangeUserTrackPositionRequest;
import com.elrelor.android.controller.request.CheckIfReleaseInUserPlaylistRequest;
import com.elrelor.android.controller.request.CheckIfTrackInUserPlaylistRequest;
import com.elrelor.android.controller.request.CreateUserPlaylistRequest;
import com.elrelor.android.controller.request.DeleteUserPlaylistRequest;
import com.elrelor.android.controller.request.DeleteUserPlaylistTrackRequest;
import com.elrelor.android.controller.request.GetUserPlaylistListRequest;
import com.elrelor.android.controller.request.GetUserPlaylistTrackListRequest;
import com.elrelor.android.controller.request.RenameUserPlaylistRequest;
import com.elrelor.android.controller.response.AddReleaseToUserPlaylistResponse;
import com.elrelor.android.controller.response.CheckIfReleaseInUserPlaylistResponse;
import com.elrelor.android.controller.response.CheckIfTrackInUserPlaylistResponse;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.CreateUserPlaylistResponse;
import com.elrelor.android.controller.response.GetUserPlaylistListResponse;
import com.elrelor.android.controller.response.GetUserPlaylistTrackListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * This interface defines the Retrofit service for Playlist APIs.
 */
public interface UserPlaylistService {

    /**
     * Creation is the only playlist-level operation that replies with its own response type.
     * Rename and delete reply with the shared CommonResponse, so their callers get no
     * operation-specific result class.
     */
    @POST("createUserPlaylist")
    Call<CreateUserPlaylistResponse> createUserPlaylist(@Body CreateUserPlaylistRequest request);

    @POST("renameUserPlaylist")
    Call<CommonResponse> renameUserPlaylist(@Body RenameUserPlaylistRequest request);

    @POST("deleteUserPlaylist")
    Call<CommonResponse> deleteUserPlaylist(@Body DeleteUserPlaylistRequest request);

    /**
     * The track check and the release check use separate paths and separate response classes, so
     * each reply must be parsed with its own type.
     */
    @POST("checkIfTrackInUserPlaylist")
    Call<CheckIfTrackInUserPlaylistResponse> checkIfTrackInUserPlaylist(@Body CheckIfTrackInUserPlaylistRequest request);

    @POST("checkIfReleaseInUserPlaylist")
    Call<CheckIfReleaseInUserPlaylistResponse> checkIfReleaseInUserPlaylist(@Body CheckIfReleaseInUserPlaylistRequest request);

    @POST("getUserPlaylistList")
    Call<GetUserPlaylistListResponse> getUserPlaylistList(@Body GetUserPlaylistListRequest request);

    /**
     * Adding a single track replies with the shared CommonResponse, while adding a whole release
     * replies with its own AddReleaseToUserPlaylistResponse.
     */
    @POST("addTrackToUserPlaylist")
    Call<CommonResponse> addTrackToUserPlaylist(@Body AddTrackToUserPlaylistRequest request);

    @POST("addReleaseToUserPlaylist")
    Call<AddReleaseToUserPlaylistResponse> addReleaseToUserPlaylist(@Body AddReleaseToUserPlaylistRequest request);

    @POST("getUserPlaylistTrackList")
    Call<GetUserPlaylistTrackListResponse> getUserPlaylistTrackList(@Body GetUserPlaylistTrackListRequest request);

    @POST("deleteUserPlaylistTrack")
    Call<CommonResponse> deleteUserPlaylistTrack(@Body DeleteUserPlaylistTrackRequest request);

    /**
     * Reordering has its own request type and path rather than being done through add or delete,
     * and like the other write calls it replies with CommonResponse.
     */
    @POST("changeUserTrackPosition")
    Call<CommonResponse> changeUserTrackPosition(@Body ChangeUserTrackPositionRequest request);
}
