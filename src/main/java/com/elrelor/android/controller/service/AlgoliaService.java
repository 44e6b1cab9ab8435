/*
 * Declares search and list endpoints as a Retrofit interface: each method sends its request object
 * as the POST body through the registered converter and returns a deferred Call.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.request.GetArtistListRequest;
import com.elrelor.android.controller.request.GetReleaseListRequest;
import com.elrelor.android.controller.request.GetTrackListRequest;
import com.elrelor.android.controller.request.SearchCatalogRequest;
import com.elrelor.android.controller.request.SearchMyMusicRequest;
import com.elrelor.android.controller.response.GetArtistListResponse;
import com.elrelor.android.controller.response.GetReleaseListResponse;
import com.elrelor.android.controller.response.GetTrackListResponse;
import com.elrelor.android.controller.response.SearchCatalogResponse;
import com.elrelor.android.controller.response.SearchMyMusicResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AlgoliaService {

    @POST("searchCatalog")
    Call<SearchCatalogResponse> searchCatalog(@Body SearchCatalogRequest searchCatalogRequest);

    @POST("searchMyMusic")
    Call<SearchMyMusicResponse> searchMyMusic(@Body SearchMyMusicRequest searchMyMusicRequest);

    @POST("getReleaseList")
    Call<GetReleaseListResponse> getReleaseList(@Body GetReleaseListRequest getReleaseListRequest);

    /**
     * CatalogService declares the same path with the same request and response types, so the
     * server a call reaches depends only on the base URL of the Retrofit instance that built each
     * interface.
     */
    @POST("getTrackList")
    Call<GetTrackListResponse> getTrackList(@Body GetTrackListRequest getTrackListRequest);

    @POST("getArtistList")
    Call<GetArtistListResponse> getArtistList(@Body GetArtistListRequest getArtistListRequest);

    /**
     * Reuses the request and response types of searchCatalog, so the caller fills and reads it in
     * the same way but posts to a different path.
     */
    @POST("searchSimilar")
    Call<SearchCatalogResponse> searchSimilar(@Body SearchCatalogRequest searchCatalogRequest);
}
