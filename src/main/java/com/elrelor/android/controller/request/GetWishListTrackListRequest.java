/*
 * Pairs a bucket id with pagination. The empty constructor leaves both null for later setters, and
 * the two-argument one sets both at once.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

public class GetWishListTrackListRequest {

	private Long bucketId;

	private Pagination pagination;

	/**
	 * Needed because declaring the two-argument constructor removes the implicit default one.
	 */
	public GetWishListTrackListRequest() {
	}

	public GetWishListTrackListRequest(Long bucketId, Pagination pagination) {
		this.bucketId = bucketId;
		this.pagination = pagination;
	}

	public Long getBucketId() {
		return bucketId;
	}

	public void setBucketId(Long bucketId) {
		this.bucketId = bucketId;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}
}
