/*
 * Maps wish-list operations onto server calls under the wishlist/ path. These cover creating,
 * renaming and deleting lists, listing lists and their releases or tracks, saving items and
 * deleting items. afterInjection creates the WishListService proxy once with the add-cookies
 * interceptor. Each method obtains a Retrofit Call from that proxy and returns what service.call
 * produces.
 */
package com.elrelor.android.controller;

import com.elrelor.android.controller.request.CreateWishListRequest;
import com.elrelor.android.controller.request.DeleteWishListItemRequest;
import com.elrelor.android.controller.request.DeleteWishListRequest;
import com.elrelor.android.controller.request.GetWishListListRequest;
import com.elrelor.android.controller.request.GetWishListReleaseListRequest;
import com.elrelor.android.controller.request.GetWishListTrackListRequest;
import com.elrelor.android.controller.request.RenameWishListRequest;
import com.elrelor.android.controller.request.SaveWishListReleaseRequest;
import com.elrelor.android.controller.request.SaveWishListTrackRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.service.GetControllerParams;
import com.elrelor.android.controller.service.WishListService;

import org.androidannotations.annotations.AfterInject;

import retrofit2.Call;

public class WishListController extends BaseController {

	/**
	 * Computed when the class loads as the REST base value plus wishlist/.
	 */
	public static final String BASE_URL = ServerAddresses.BASE_REST.getValue().concat("wishlist/");

	/**
	 * Unset until afterInjection runs, and each request method dereferences it.
	 */
	private WishListService wishListService;

	/**
	 * Must follow injection of service and addCookiesInterceptor, since it reads both to build the
	 * proxy.
	 */
	@AfterInject
	public void afterInjection() {
		GetControllerParams params = new GetControllerParams.Builder().addInterceptor(addCookiesInterceptor).build();
		wishListService = service.getController(WishListService.class, BASE_URL, params);
	}

	public CommonResponse createWishList(CreateWishListRequest req) {
		// The wildcard lets the service return a subclass of CommonResponse while this method
		// still exposes the base type; the list and save methods do the same.
		Call<? extends CommonResponse> createWishListCall = wishListService.createWishList(req);
		return service.call(createWishListCall);
	}

	public CommonResponse deleteWishList(DeleteWishListRequest req) {
		Call<CommonResponse> deleteWishListCall = wishListService.deleteWishList(req);
		return service.call(deleteWishListCall);
	}

	public CommonResponse deleteWishListItem(DeleteWishListItemRequest req) {
		Call<CommonResponse> deleteWishListItemCall = wishListService.deleteWishListItem(req);
		return service.call(deleteWishListItemCall);
	}

	public CommonResponse getWishListList(GetWishListListRequest req) {
		Call<? extends CommonResponse> getWishListListCall = wishListService.getWishListList(req);
		return service.call(getWishListListCall);
	}

	public CommonResponse getWishListReleaseList(GetWishListReleaseListRequest req) {
		Call<? extends CommonResponse> getWishListReleaseListCall = wishListService.getWishListReleaseList(req);
		return service.call(getWishListReleaseListCall);
	}

	public CommonResponse getWishListTrackList(GetWishListTrackListRequest req) {
		Call<? extends CommonResponse> getWishListTrackListCall = wishListService.getWishListTrackList(req);
		return service.call(getWishListTrackListCall);
	}

	/**
	 * Deletions and this rename declare exactly CommonResponse, so their Calls carry no wildcard.
	 */
	public CommonResponse renameWishListBucket(RenameWishListRequest req) {
		Call<CommonResponse> renameWishListBucketCall = wishListService.renameWishListBucket(req);
		return service.call(renameWishListBucketCall);
	}

	public CommonResponse saveWishListRelease(SaveWishListReleaseRequest req) {
		Call<? extends CommonResponse> saveWishListReleaseCall = wishListService.saveWishListRelease(req);
		return service.call(saveWishListReleaseCall);
	}

	public CommonResponse saveWishListTrack(SaveWishListTrackRequest req) {
		Call<? extends CommonResponse> saveWishListTrackCall = wishListService.saveWishListTrack(req);
		return service.call(saveWishListTrackCall);
	}

}
