/*
 * Declares the playlist sync endpoints as a Retrofit interface: each method posts a change-list
 * request and returns a deferred Call.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.request.SyncPlaylistChangeListRequest;
import com.elrelor.android.controller.response.SyncPlaylistChangeListResponse;
import com.elrelor.android.controller.response.SyncPlaylistTrackChangeListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SyncService {

    @POST("syncPlaylistChangeList")
    Call<SyncPlaylistChangeListResponse> getSyncPlaylistChangeListResponse(@Body SyncPlaylistChangeListRequest syncPlaylistChangeListRequest);

    /**
     * Takes the same request type as the playlist call above, but parses the reply as track
     * changes instead of playlist changes.
     */
    @POST("syncPlaylistTrackChangeList")
    Call<SyncPlaylistTrackChangeListResponse> getSyncPlaylistTrackChangeListResponse(@Body SyncPlaylistChangeListRequest syncPlaylistChangeListRequest);
}
