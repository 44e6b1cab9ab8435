/*
 * Holds one Integer bucket id, unlike the Long bucket ids in the wish-list release and track
 * requests.
 */
package com.elrelor.android.controller.request;

public class GetWishListRequest {

	private Integer bucketId;

	public Integer getBucketId() {
		return bucketId;
	}

	public void setBucketId(Integer bucketId) {
		this.bucketId = bucketId;
	}
}
