/*
 * Pairs a user playlist id with pagination; both start null and are set through setters, since no
 * constructor is declared.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

public class GetUserPlaylistTrackListRequest {

	private Long userPlaylistId;

	private Pagination pagination;

	public Long getUserPlaylistId() {
		return userPlaylistId;
	}

	public void setUserPlaylistId(Long userPlaylistId) {
		this.userPlaylistId = userPlaylistId;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}
}
