/*
 * Holds pagination plus optional release and track ids to check. The one-argument constructor
 * leaves both ids null, and the three-argument one sets all three fields.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

public class GetWishListListRequest {

	private Pagination pagination;

	/**
	 * Null whenever the one-argument constructor is used.
	 */
	private Long releaseIdToCheck;
	private Long trackIdToCheck;

	public GetWishListListRequest(Pagination pagination) {
		this.pagination = pagination;
	}

	/**
	 * Passing null for either id gives the same state as the one-argument constructor for that
	 * field.
	 */
	public GetWishListListRequest(Pagination pagination, Long releaseIdToCheck, Long trackIdToCheck) {
		this.pagination = pagination;
		this.releaseIdToCheck = releaseIdToCheck;
		this.trackIdToCheck = trackIdToCheck;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}

	public Long getReleaseIdToCheck() {
		return releaseIdToCheck;
	}

	public void setReleaseIdToCheck(Long releaseIdToCheck) {
		this.releaseIdToCheck = releaseIdToCheck;
	}

	public Long getTrackIdToCheck() {
		return trackIdToCheck;
	}

	public void setTrackIdToCheck(Long trackIdToCheck) {
		this.trackIdToCheck = trackIdToCheck;
	}
}
