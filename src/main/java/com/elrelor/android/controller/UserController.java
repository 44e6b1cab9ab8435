/*
 * Exposes the server's user-content endpoints for saved filters, releases, tracks, artists,
 * streaming URLs, paginated sync and deletions. afterInjection builds one UserService proxy bound
 * to BASE_URL with the add-cookies interceptor. Each public method asks that proxy for a Retrofit
 * Call and returns whatever the shared service.call produces for it. Every method goes through
 * that single proxy, so afterInjection has to run before any of them.
 */
package com.elrelor.android.controller;

import com.elrelor.android.controller.request.DeleteAlbumRequest;
import com.elrelor.android.controller.request.DeleteSavedFilterRequest;
import com.elrelor.android.controller.request.DeleteUserTrackRequest;
import com.elrelor.android.controller.request.GetDeletedUserTrackListRequest;
import com.elrelor.android.controller.request.GetTrackStreamingUrlListRequest;
import com.elrelor.android.controller.request.GetTrackStreamingUrlRequest;
import com.elrelor.android.controller.request.GetUserArtistDetailsRequest;
import com.elrelor.android.controller.request.GetUserArtistListRequest;
import com.elrelor.android.controller.request.GetUserReleaseDetailsRequest;
import com.elrelor.android.controller.request.GetUserReleaseListRequest;
import com.elrelor.android.controller.request.GetUserReleaseListWithTracksRequest;
import com.elrelor.android.controller.request.GetUserTrackListRequest;
import com.elrelor.android.controller.request.PaginatedSyncRequest;
import com.elrelor.android.controller.request.SaveFilterRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetDeletedUserTrackListResponse;
import com.elrelor.android.controller.response.GetTrackStreamingUrlListResponse;
import com.elrelor.android.controller.response.UserContentResponse;
import com.elrelor.android.controller.service.GetControllerParams;
import com.elrelor.android.controller.service.UserService;
import com.elrelor.android.util.BugFenderHelper;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;

import retrofit2.Call;

public class UserController extends BaseController {

	/**
	 * Resolved once when the class loads, as the REST base value with userContent/ appended; every
	 * UserService path is resolved against it.
	 */
	public static final String BASE_URL = ServerAddresses.BASE_REST.getValue().concat("userContent/");

	/**
	 * Stays null until afterInjection assigns it, and every request method dereferences it, so an
	 * earlier call throws NullPointerException.
	 */
	private UserService userService;

	@Bean
	BugFenderHelper bugFenderHelper;

	/**
	 * Reads the injected service and addCookiesInterceptor, so it is only valid once both are set.
	 * Only the add-cookies interceptor is put in the params handed to getController.
	 */
	@AfterInject
	public void afterInjection() {
		GetControllerParams params = new GetControllerParams.Builder().addInterceptor(addCookiesInterceptor).build();
		userService = service.getController(UserService.class, BASE_URL, params);
	}

	public UserContentResponse getSavedFilterList() {
		// The wildcard lets UserService declare a narrower response class while this method still
		// returns it typed as UserContentResponse; the other wildcard methods below follow the
		// same pattern.
		Call<? extends UserContentResponse> c = userService.getSavedFilterList();
		return service.call(c);
	}

	public UserContentResponse saveFilter(SaveFilterRequest req) {
		Call<? extends UserContentResponse> c = userService.saveFilter(req);
		return service.call(c);
	}

	/**
	 * Deletions declare exactly CommonResponse, so this Call has no wildcard and the type must
	 * match what UserService declares for the assignment to compile.
	 */
	public CommonResponse deleteSavedFilter(DeleteSavedFilterRequest req) {
		Call<CommonResponse> c = userService.deleteSavedFilter(req);
		return service.call(c);
	}

	public UserContentResponse getReleaseList(GetUserReleaseListRequest req) {
		Call<? extends UserContentResponse> c = userService.getReleaseList(req);
		return service.call(c);
	}

	public UserContentResponse getTrackList(GetUserTrackListRequest req) {
		Call<? extends UserContentResponse> c = userService.getTrackList(req);
		return service.call(c);
	}

	public UserContentResponse getReleaseListWithTracks(GetUserReleaseListWithTracksRequest req) {
		Call<? extends UserContentResponse> c = userService.getReleaseListWithTracks(req);
		return service.call(c);
	}

	public UserContentResponse getArtistList(GetUserArtistListRequest req) {
		Call<? extends UserContentResponse> c = userService.getArtistList(req);
		return service.call(c);
	}

	public UserContentResponse getReleaseDetails(GetUserReleaseDetailsRequest req) {
		Call<? extends UserContentResponse> c = userService.getReleaseDetails(req);
		return service.call(c);
	}

	public UserContentResponse getArtistDetails(GetUserArtistDetailsRequest req) {
		Call<? extends UserContentResponse> c = userService.getArtistDetails(req);
		return service.call(c);
	}
	
	public UserContentResponse getTrackStreamingUrl(GetTrackStreamingUrlRequest req) {
		Call<? extends UserContentResponse> c = userService.getTrackStreamingUrl(req);
		return service.call(c);
	}

	/**
	 * Sends the caller's paging request as is; any continuation from one page to the next is left
	 * to the caller, since this method keeps no paging state.
	 */
	public UserContentResponse paginatedSync(PaginatedSyncRequest req) {
		Call<? extends UserContentResponse> c = userService.paginatedSync(req);
		return service.call(c);
	}

	/**
	 * Like deleteSavedFilter and deleteUserTrack, this returns the plain CommonResponse rather
	 * than a UserContentResponse.
	 */
	public CommonResponse deleteAlbum(DeleteAlbumRequest req) {
		Call<CommonResponse> c = userService.deleteAlbum(req);
		return service.call(c);
	}
	
	public CommonResponse deleteUserTrack(DeleteUserTrackRequest req) {
		Call<CommonResponse> c = userService.deleteUserTrack(req);
		return service.call(c);
	}

	/**
	 * This list has its own response type, returned directly without the UserContentResponse
	 * widening used by the content queries.
	 */
	public GetDeletedUserTrackListResponse getDeletedUserTrackList(GetDeletedUserTrackListRequest req){
		Call<GetDeletedUserTrackListResponse> c = userService.getDeletedUserTrackList(req);
		return service.call(c);
	}

	/**
	 * Fetches streaming URLs for a list of tracks in one call, and like getDeletedUserTrackList it
	 * returns its own response type.
	 */
	public GetTrackStreamingUrlListResponse getTrackStreamingUrlList(GetTrackStreamingUrlListRequest req){
		Call<GetTrackStreamingUrlListResponse> c = userService.getTrackStreamingUrlList(req);
		return service.call(c);
	}
}
