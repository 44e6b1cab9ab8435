/*
 * Declares the catalog endpoints as a Retrofit interface, covering releases, artists, labels,
 * tracks, samples, sections, filters and purchases. Each method posts its request object as the
 * body, or an empty body when it takes no parameter, and returns a deferred Call that the caller
 * runs with execute or enqueue. Several methods share a request or response type, so one model
 * class can feed or describe more than one path. Adding an endpoint only needs a new annotated
 * method here, because Retrofit builds the implementation.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.request.GetArtistBioRequest;
import com.elrelor.android.controller.request.GetArtistByProviderRequest;
import com.elrelor.android.controller.request.GetArtistDetailsRequest;
import com.elrelor.android.controller.request.GetLabelDetailsRequest;
import com.elrelor.android.controller.request.GetReleaseByProviderRequest;
import com.elrelor.android.controller.request.GetReleaseDetailsRequest;
import com.elrelor.android.controller.request.GetReleaseStatusRequest;
import com.elrelor.android.controller.request.GetSampleUrlRequest;
import com.elrelor.android.controller.request.GetSectionItemListBySectionNameRequest;
import com.elrelor.android.controller.request.GetSectionItemListRequest;
import com.elrelor.android.controller.request.GetSectionListRequest;
import com.elrelor.android.controller.request.GetSimilarArtistRequest;
import com.elrelor.android.controller.request.GetSimilarReleaseListRequest;
import com.elrelor.android.controller.request.GetSubGenreListRequest;
import com.elrelor.android.controller.request.GetTrackListRequest;
import com.elrelor.android.controller.request.GetTrackStatusRequest;
import com.elrelor.android.controller.request.PurchaseReleaseRequest;
import com.elrelor.android.controller.request.PurchaseTrackRequest;
import com.elrelor.android.controller.request.ReportSamplePlayback;
import com.elrelor.android.controller.response.CatalogResponse;
import com.elrelor.android.controller.response.GetArtistBioResponse;
import com.elrelor.android.controller.response.GetArtistByProviderResponse;
import com.elrelor.android.controller.response.GetArtistDetailsResponse;
import com.elrelor.android.controller.response.GetDailyDownloadResponse;
import com.elrelor.android.controller.response.GetDynamicFilterListResponse;
import com.elrelor.android.controller.response.GetLabelDetailsResponse;
import com.elrelor.android.controller.response.GetReleaseByProviderResponse;
import com.elrelor.android.controller.response.GetReleaseDetailsResponse;
import com.elrelor.android.controller.response.GetReleaseStatusResponse;
import com.elrelor.android.controller.response.GetSampleUrlResponse;
import com.elrelor.android.controller.response.GetSectionByNameResponse;
import com.elrelor.android.controller.response.GetSectionItemListResponse;
import com.elrelor.android.controller.response.GetSectionListResponse;
import com.elrelor.android.controller.response.GetSimilarArtistResponse;
import com.elrelor.android.controller.response.GetSimilarReleaseListResponse;
import com.elrelor.android.controller.response.GetSubGenreListResponse;
import com.elrelor.android.controller.response.GetTrackListResponse;
import com.elrelor.android.controller.response.GetTrackStatusResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CatalogService {

    /**
     * Looks a release up by a provider id rather than by the catalog's own id;
     * getArtistByProviderId below does the same for artists.
     */
    @POST("getReleaseByProviderId")
    Call<GetReleaseByProviderResponse> getReleaseByProviderId(@Body GetReleaseByProviderRequest getReleaseByProviderRequest);

    @POST("getArtistByProviderId")
    Call<GetArtistByProviderResponse> getArtistByProviderId(@Body GetArtistByProviderRequest getArtistByProviderRequest);

    @POST("getReleaseDetails")
    Call<GetReleaseDetailsResponse> getReleaseDetails(@Body GetReleaseDetailsRequest getReleaseDetailsRequest);

    @POST("getArtistDetails")
    Call<GetArtistDetailsResponse> getArtistDetails(@Body GetArtistDetailsRequest getArtistDetailsRequest);

    @POST("getLabelDetails")
    Call<GetLabelDetailsResponse> getLabelDetails(@Body GetLabelDetailsRequest getLabelDetailsRequest);

    /**
     * Asks for the status of one track; getReleaseStatus does the same for a whole release through
     * its own request and response types.
     */
    @POST("getTrackStatus")
    Call<GetTrackStatusResponse> getTrackStatus(@Body GetTrackStatusRequest getTrackStatusRequest);

    /**
     * Both purchase calls parse their reply as the general CatalogResponse, so no
     * purchase-specific fields are read from it.
     */
    @POST("purchaseTrack")
    Call<CatalogResponse> purchaseTrack(@Body PurchaseTrackRequest purchaseTrackRequest);

    @POST("purchaseRelease")
    Call<CatalogResponse> purchaseRelease(@Body PurchaseReleaseRequest purchaseReleaseRequest);

    /**
     * The path is reportSamplePlayed, not the method name, and the body type is
     * ReportSamplePlayback, whose name lacks the Request suffix that the other body types carry.
     */
    @POST("reportSamplePlayed")
    Call<CatalogResponse> reportSamplePlayback(@Body ReportSamplePlayback reportSamplePlayback);

    @POST("getSampleUrl")
    Call<GetSampleUrlResponse> getSampleUrl(@Body GetSampleUrlRequest getSampleUrlRequest);

    /**
     * AlgoliaService declares the same path and types; the call goes to whichever base URL the
     * building Retrofit instance has.
     */
    @POST("getTrackList")
    Call<GetTrackListResponse> getTrackList(@Body GetTrackListRequest getTrackListRequest);

    @POST("getSectionList")
    Call<GetSectionListResponse> getSectionList(@Body GetSectionListRequest getSectionListRequest);

    @POST("getSectionItemList")
    Call<GetSectionItemListResponse> getSectionItemList(@Body GetSectionItemListRequest getSectionItemListRequest);

    /**
     * Takes the same request type as getSectionItemListBySectionName but posts to a different path
     * and parses a different response type.
     */
    @POST("getSectionByName")
    Call<GetSectionByNameResponse> getSectionByName(@Body GetSectionItemListBySectionNameRequest getSectionItemListBySectionNameRequest);

    /**
     * Takes no parameter, so it sends an empty body; getDailyDownload works the same way.
     */
    @POST("getDynamicFilterList")
    Call<GetDynamicFilterListResponse> getDynamicFilterList();

    @POST("getSubGenreList")
    Call<GetSubGenreListResponse> getSubGenreList(@Body GetSubGenreListRequest getSubGenreListRequest);

    @POST("getReleaseStatus")
    Call<GetReleaseStatusResponse> getReleaseStatus(@Body GetReleaseStatusRequest getReleaseStatusRequest);

    /**
     * Returns the same response type as getSectionItemList, so results looked up by section name
     * and by the other request can be handled by the same code.
     */
    @POST("getSectionItemListBySectionName")
    Call<GetSectionItemListResponse> getSectionItemListBySectionName(@Body GetSectionItemListBySectionNameRequest getSectionItemListBySectionNameRequest);

    @POST("getSimilarReleaseList")
    Call<GetSimilarReleaseListResponse> getSimilarReleaseList(@Body GetSimilarReleaseListRequest getSimilarReleaseListRequest);

    @POST("getDailyDownload")
    Call<GetDailyDownloadResponse> getDailyDownload();

    /**
     * The path is getSimilarArtistList, while the request and response types are named without the
     * List part.
     */
    @POST("getSimilarArtistList")
    Call<GetSimilarArtistResponse> getSimilarArtistList(@Body GetSimilarArtistRequest getSimilarArtistRequest);

    @POST("getArtistBio")
    Call<GetArtistBioResponse> getArtistBio(@Body GetArtistBioRequest getArtistBioRequest);
}
