/*
 * Forwards user-playlist operations to the server under the userPlaylist/ path. These cover
 * membership checks, track reordering and removal, adding tracks or releases, and creating,
 * listing, renaming and deleting playlists. afterInjection builds one UserPlaylistService proxy
 * with the add-cookies interceptor. Each method gets a Retrofit Call from that proxy and returns
 * what service.call produces, so afterInjection must run first.
 */
package com.elrelor.android.controller;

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
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.service.GetControllerParams;
import com.elrelor.android.controller.service.UserPlaylistService;

import org.androidannotations.annotations.AfterInject;

import retrofit2.Call;

public class UserPlaylistController extends BaseController {

	/**
	 * Fixed at class load as the REST base value followed by userPlaylist/; the proxy resolves its
	 * paths against it.
	 */
	public static final String BASE_URL = ServerAddresses.BASE_REST.getValue().concat("userPlaylist/");

	/**
	 * Null until afterInjection assigns it, so any request method called before then throws
	 * NullPointerException.
	 */
	private UserPlaylistService userPlaylistService;

	/**
	 * Depends on service and addCookiesInterceptor already being set. It uses the same params
	 * shape as UserController and WishListController, differing only in the service class and base
	 * URL.
	 */
	@AfterInject
	public void afterInjection() {
		GetControllerParams params = new GetControllerParams.Builder().addInterceptor(addCookiesInterceptor).build();
		userPlaylistService = service.getController(UserPlaylistService.class, BASE_URL, params);
	}

	public CommonResponse checkIfTrackInUserPlaylist(CheckIfTrackInUserPlaylistRequest req) {
		// The wildcard lets the service declare a more specific response class, and callers
		// receive it typed as CommonResponse; the other wildcard methods here work the same way.
		Call<? extends CommonResponse> checkIfTrackInUserPlaylistCall = userPlaylistService.checkIfTrackInUserPlaylist(req);
		return service.call(checkIfTrackInUserPlaylistCall);
	}

	public CommonResponse checkIfReleaseInUserPlaylist(CheckIfReleaseInUserPlaylistRequest req) {
		Call<? extends CommonResponse> checkIfReleaseInUserPlaylistCall = userPlaylistService.checkIfReleaseInUserPlaylist(req);
		return service.call(checkIfReleaseInUserPlaylistCall);
	}

	/**
	 * Reordering, deletions, adding a track and renaming declare exactly CommonResponse, so their
	 * Calls need no wildcard.
	 */
	public CommonResponse changeUserTrackPosition(ChangeUserTrackPositionRequest req) {
		Call<CommonResponse> changeUserTrackPositionCall = userPlaylistService.changeUserTrackPosition(req);
		return service.call(changeUserTrackPositionCall);
	}

	public CommonResponse deleteUserPlaylist(DeleteUserPlaylistRequest req) {
		Call<CommonResponse> deleteUserPlaylistCall = userPlaylistService.deleteUserPlaylist(req);
		return service.call(deleteUserPlaylistCall);
	}

	public CommonResponse deleteUserPlaylistTrack(DeleteUserPlaylistTrackRequest req) {
		Call<CommonResponse> deleteUserPlaylistTrackCall = userPlaylistService.deleteUserPlaylistTrack(req);
		return service.call(deleteUserPlaylistTrackCall);
	}

	public CommonResponse addTrackToUserPlaylist(AddTrackToUserPlaylistRequest req) {
		Call<CommonResponse> addTrackToUserPlaylistCall = userPlaylistService.addTrackToUserPlaylist(req);
		return service.call(addTrackToUserPlaylistCall);
	}

	/**
	 * The only method in this class with its own response type, so callers get
	 * AddReleaseToUserPlaylistResponse without casting.
	 */
	public AddReleaseToUserPlaylistResponse addReleaseToUserPlaylist(AddReleaseToUserPlaylistRequest req) {
		Call<AddReleaseToUserPlaylistResponse> addReleaseToUserPlaylistCall = userPlaylistService.addReleaseToUserPlaylist(req);
		return service.call(addReleaseToUserPlaylistCall);
	}

	public CommonResponse createUserPlaylist(CreateUserPlaylistRequest req) {
		Call<? extends CommonResponse> createUserPlaylistCall = userPlaylistService.createUserPlaylist(req);
		return service.call(createUserPlaylistCall);
	}

	public CommonResponse getUserPlaylistList(GetUserPlaylistListRequest req) {
		Call<? extends CommonResponse> getUserPlaylistListCall = userPlaylistService.getUserPlaylistList(req);
		return service.call(getUserPlaylistListCall);
	}

	public CommonResponse getUserPlaylistTrackList(GetUserPlaylistTrackListRequest req) {
		Call<? extends CommonResponse> getUserPlaylistTrackListCall = userPlaylistService.getUserPlaylistTrackList(req);
		return service.call(getUserPlaylistTrackListCall);
	}

	public CommonResponse renameUserPlaylist(RenameUserPlaylistRequest req) {
		Call<CommonResponse> renameUserPlaylistCall = userPlaylistService.renameUserPlaylist(req);
		return service.call(renameUserPlaylistCall);
	}

}
