/*
 * Combines an artist id, pagination and a per-release track limit. All three start null and are
 * filled only through setters.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

public class GetUserReleaseListWithTracksRequest {

	private String artistId;
	private Pagination pagination;
	/**
	 * Boxed Integer, so a null limit stays distinguishable from zero.
	 */
	private Integer trackLimitPerRelease;

	public Pagination getPagination() {
		return pagination;
	}

	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}

	public String getArtistId() {
		return artistId;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public Integer getTrackLimitPerRelease() {
		return trackLimitPerRelease;
	}

	public void setTrackLimitPerRelease(Integer trackLimitPerRelease) {
		this.trackLimitPerRelease = trackLimitPerRelease;
	}
}
