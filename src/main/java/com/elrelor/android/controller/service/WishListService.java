/*
 * Declares the HTTP calls for wishlists, whose server paths call them buckets. The calls create,
 * rename, delete, list and fetch buckets, list a bucket's releases or tracks, save a release or
 * track, and delete an item. Retrofit implements the interface. Every method POSTs its request
 * object as the body and returns a Call that is executed or enqueued once.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.request.CreateWishListRequest;
import com.elrelor.android.controller.request.DeleteWishListItemRequest;
import com.elrelor.android.controller.request.DeleteWishListRequest;
import com.elrelor.android.controller.request.GetWishListListRequest;
import com.elrelor.android.controller.request.GetWishListReleaseListRequest;
import com.elrelor.android.controller.request.GetWishListRequest;
import com.elrelor.android.controller.request.GetWishListTrackListRequest;
import com.elrelor.android.controller.request.RenameWishListRequest;
import com.elrelor.android.controller.request.SaveWishListReleaseRequest;
import com.elrelor.android.controller.request.SaveWishListTrackRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.CreateWishListResponse;
import com.elrelor.android.controller.response.GetWishListItemListResponse;
import com.elrelor.android.controller.response.GetWishListListResponse;
import com.elrelor.android.controller.response.GetWishListResponse;
import com.elrelor.android.controller.response.SaveWishListItemResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * This interface defines the Retrofit service for Wishlist APIs.
 */
public interface WishListService {

    /**
     * The paths spell it lowercase-l "Wishlist", while the class and method names use "WishList".
     * Only the annotation string sets the URL, so keep its exact spelling when editing.
     */
    @POST("createWishlistBucket")
    Call<CreateWishListResponse> createWishList(@Body CreateWishListRequest request);

    @POST("renameWishlistBucket")
    Call<CommonResponse> renameWishListBucket(@Body RenameWishListRequest request);

    @POST("deleteWishlistBucket")
    Call<CommonResponse> deleteWishList(@Body DeleteWishListRequest request);

    @POST("getWishlistBucketList")
    Call<GetWishListListResponse> getWishListList(@Body GetWishListListRequest request);

    @POST("getWishlistBucketDetails")
    Call<GetWishListResponse> getWishList(@Body GetWishListRequest request);

    /**
     * The release listing and the track listing both reply with GetWishListItemListResponse, so
     * one class parses both kinds; only the request type and path differ.
     */
    @POST("getWishlistReleaseList")
    Call<GetWishListItemListResponse> getWishListReleaseList(@Body GetWishListReleaseListRequest request);

    @POST("getWishlistTrackList")
    Call<GetWishListItemListResponse> getWishListTrackList(@Body GetWishListTrackListRequest request);

    /**
     * Saving a track and saving a release both reply with SaveWishListItemResponse, though each
     * has its own request type and path.
     */
    @POST("saveWishlistTrack")
    Call<SaveWishListItemResponse> saveWishListTrack(@Body SaveWishListTrackRequest request);

    @POST("saveWishlistRelease")
    Call<SaveWishListItemResponse> saveWishListRelease(@Body SaveWishListReleaseRequest request);

    /**
     * A single endpoint deletes an item of either kind, unlike saving, which has a separate path
     * for tracks and for releases.
     */
    @POST("deleteWishlistItem")
    Call<CommonResponse> deleteWishListItem(@Body DeleteWishListItemRequest request);
}
