/*
 * Forwards catalogue search and list queries for releases, tracks and artists to a search endpoint
 * under BASE_REST, returning each result as an AlgoliaResponse. afterInjection must run before any
 * query, since it creates algoliaService from the injected service and addCookiesInterceptor. Each
 * method then passes its request unchanged to the matching interface method and returns what
 * service.call yields.
 */
package com.elrelor.android.controller;

import com.elrelor.android.controller.request.GetArtistListRequest;
import com.elrelor.android.controller.request.GetReleaseListRequest;
import com.elrelor.android.controller.request.GetTrackListRequest;
import com.elrelor.android.controller.request.SearchCatalogRequest;
import com.elrelor.android.controller.request.SearchMyMusicRequest;
import com.elrelor.android.controller.response.AlgoliaResponse;
import com.elrelor.android.controller.service.AlgoliaService;
import com.elrelor.android.controller.service.GetControllerParams;

public class AlgoliaController extends BaseController
{
	public static final String BASE_URL = ServerAddresses.BASE_REST.getValue().concat("searchAlgolia/");

	private AlgoliaService algoliaService;
	
	public void afterInjection()
	{
		// Only the outgoing-cookie interceptor is registered and no timeouts are set, unlike
		// AccountController.
		GetControllerParams params = new GetControllerParams.Builder()
				.addInterceptor(addCookiesInterceptor)
				.build();

		algoliaService = service.getController(AlgoliaService.class, BASE_URL, params);
	}
	
	public AlgoliaResponse getReleaseList(final GetReleaseListRequest getReleaseListRequest) {
		return service.call(algoliaService.getReleaseList(getReleaseListRequest));
	}
	
	public AlgoliaResponse getTrackList(final GetTrackListRequest getTrackListRequest) {
		return service.call(algoliaService.getTrackList(getTrackListRequest));
	}
	
	public AlgoliaResponse getArtistList(final GetArtistListRequest getArtistListRequest) {
		return service.call(algoliaService.getArtistList(getArtistListRequest));
	}
	
	public AlgoliaResponse searchCatalog(final SearchCatalogRequest getSearchCatalogRequest) {
		return service.call(algoliaService.searchCatalog(getSearchCatalogRequest));
	}
	
	public AlgoliaResponse searchMyMusic(final SearchMyMusicRequest getSearchMyMusicRequest) {
		return service.call(algoliaService.searchMyMusic(getSearchMyMusicRequest));
	}

	/**
	 * Takes a SearchCatalogRequest, the same type as searchCatalog, so a similar-items query
	 * carries the same fields but goes to a separate interface method.
	 */
	public AlgoliaResponse searchSimilar(final SearchCatalogRequest getSearchSimilarRequest) {
		return service.call(algoliaService.searchSimilar(getSearchSimilarRequest));
	}
}
