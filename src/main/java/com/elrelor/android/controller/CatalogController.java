/*
 * Wraps the catalog endpoints under BASE_REST: filters, daily download, genres, artist and release
 * details, similar items, provider-id lookups, sections, purchases, status checks, sample URLs and
 * sample playback reports. afterInjection creates catalogService from the injected service with
 * addCookiesInterceptor and a logging interceptor, and must run before any other method. Each
 * public method passes its request unchanged to the matching interface method and returns what
 * service.call yields. Most return CatalogResponse; getTrackList and the two section-by-name
 * methods return other response types.
 */
package com.elrelor.android.controller;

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
import com.elrelor.android.controller.response.AlgoliaResponse;
import com.elrelor.android.controller.response.CatalogResponse;
import com.elrelor.android.controller.response.GetSectionByNameResponse;
import com.elrelor.android.controller.response.GetSectionItemListResponse;
import com.elrelor.android.controller.service.CatalogService;
import com.elrelor.android.controller.service.GetControllerParams;

import okhttp3.logging.HttpLoggingInterceptor;

public class CatalogController extends BaseController
{
	/**
	 * Computed once at class initialisation by appending catalog/ to the BASE_REST value.
	 */
	public static final String BASE_URL = ServerAddresses.BASE_REST.getValue().concat("catalog/");
	private CatalogService catalogService;
	
	public void afterInjection()
	{
		// Logs request lines only, so session cookies stay out of the log
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
		loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
		
		// No timeouts and no response-cookie interceptor are configured here, unlike
		// AccountController.
		GetControllerParams params = new GetControllerParams.Builder()
				.addInterceptor(addCookiesInterceptor)
				.addInterceptor(loggingInterceptor).build();
		
		catalogService = service.getController(CatalogService.class, BASE_URL, params);
	}
	
	/**
	 * Sends no request object; getDailyDownload below is the other call here that takes no
	 * arguments.
	 */
	public CatalogResponse getDynamicFilterList() {
		return service.call(catalogService.getDynamicFilterList());
	}
	
	public CatalogResponse getDailyDownload() {
		return service.call(catalogService.getDailyDownload());
	}
	
	public CatalogResponse getSubGenreList(final GetSubGenreListRequest getSubGenreListRequest) {
		return service.call(catalogService.getSubGenreList(getSubGenreListRequest));
	}

	public CatalogResponse getArtistBio(final GetArtistBioRequest getArtistBioRequest) {
		return service.call(catalogService.getArtistBio(getArtistBioRequest));
	}
	
	/**
	 * Release and track purchases go through this catalog service, not BillingController, so they
	 * share this controller's cookie and logging setup.
	 */
	public CatalogResponse purchaseRelease(final PurchaseReleaseRequest purchaseReleaseRequest)
	{
		return service.call(catalogService.purchaseRelease(purchaseReleaseRequest));
	}
	
	public CatalogResponse purchaseTrack(final PurchaseTrackRequest purchaseTrackRequest)
	{
		return service.call(catalogService.purchaseTrack(purchaseTrackRequest));
	}
	
	public CatalogResponse getReleaseDetails(final GetReleaseDetailsRequest getReleaseDetailsRequest)
	{
		return service.call(catalogService.getReleaseDetails(getReleaseDetailsRequest));
	}
	
	public CatalogResponse getArtistDetails(final GetArtistDetailsRequest getArtistDetailsRequest) {
		return service.call(catalogService.getArtistDetails(getArtistDetailsRequest));
	}
	
	public CatalogResponse getSampleUrl(final GetSampleUrlRequest getSampleUrlRequest)
	{
		return service.call(catalogService.getSampleUrl(getSampleUrlRequest));
	}
	
	/**
	 * Returns an AlgoliaResponse, the same type as AlgoliaController.getTrackList, although the
	 * call goes through catalogService at the catalog base URL.
	 */
	public AlgoliaResponse getTrackList(final GetTrackListRequest getTrackListRequest) {
		return service.call(catalogService.getTrackList(getTrackListRequest));
	}
	
	public CatalogResponse getSimilarArtistList(final GetSimilarArtistRequest getSimilarArtistRequest) {
		return service.call(catalogService.getSimilarArtistList(getSimilarArtistRequest));
	}
	
	public CatalogResponse getSimilarReleaseList(final GetSimilarReleaseListRequest getSimilarReleaseListRequest) {
		return service.call(catalogService.getSimilarReleaseList(getSimilarReleaseListRequest));
	}
	
	/**
	 * Looks a release up by the provider identifier carried in GetReleaseByProviderRequest;
	 * getArtistByProviderId below does the same for artists.
	 */
	public CatalogResponse getReleaseByProviderId(final GetReleaseByProviderRequest getReleaseByProviderRequest) {
		return service.call(catalogService.getReleaseByProviderId(getReleaseByProviderRequest));
	}

	public CatalogResponse getArtistByProviderId(final GetArtistByProviderRequest getArtistByProviderRequest) {
		return service.call(catalogService.getArtistByProviderId(getArtistByProviderRequest));
	}

	public CatalogResponse getSectionList(final GetSectionListRequest getSectionListRequest) {
		return service.call(catalogService.getSectionList(getSectionListRequest));
	}

	/**
	 * Takes a GetSectionItemListRequest and returns a plain CatalogResponse, unlike the by-name
	 * variant below.
	 */
	public CatalogResponse getSectionItemList(final GetSectionItemListRequest getSectionListItemRequest) {
		return service.call(catalogService.getSectionItemList(getSectionListItemRequest));
	}

	/**
	 * Shares GetSectionItemListBySectionNameRequest with getSectionByName but calls a different
	 * interface method and returns GetSectionItemListResponse.
	 */
	public GetSectionItemListResponse getSectionItemListBySectionName(final GetSectionItemListBySectionNameRequest getSectionItemListBySectionNameRequest) {
		return service.call(catalogService.getSectionItemListBySectionName(getSectionItemListBySectionNameRequest));
	}

	/**
	 * Same request type as the method above, answered as a GetSectionByNameResponse instead.
	 */
	public GetSectionByNameResponse getSectionByName(final GetSectionItemListBySectionNameRequest getSectionItemListBySectionNameRequest) {
		return service.call(catalogService.getSectionByName(getSectionItemListBySectionNameRequest));
	}

	/**
	 * Track and release status checks use separate request types and interface methods but both
	 * return CatalogResponse.
	 */
	public CatalogResponse getTrackStatus(final GetTrackStatusRequest getTrackStatusRequest) {
		return service.call(catalogService.getTrackStatus(getTrackStatusRequest));
	}

	public CatalogResponse getReleaseStatus(final GetReleaseStatusRequest getReleaseStatusRequest) {
		return service.call(catalogService.getReleaseStatus(getReleaseStatusRequest));
	}

	public CatalogResponse getLabelDetails(final GetLabelDetailsRequest getLabelDetailsRequest) {
		return service.call(catalogService.getLabelDetails(getLabelDetailsRequest));
	}

	/**
	 * Takes ReportSamplePlayback, passed through like the other request objects, and returns the
	 * CatalogResponse from service.call.
	 */
	public CatalogResponse reportSamplePlayback(final ReportSamplePlayback reportSamplePlaybackReq) {
		return service.call(catalogService.reportSamplePlayback(reportSamplePlaybackReq));
	}
}
