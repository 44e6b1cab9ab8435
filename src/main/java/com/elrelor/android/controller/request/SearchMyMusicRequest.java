/*
 * Holds search text, three Pagination objects for tracks, releases and artists, and a list of
 * Status values. The four-argument constructor delegates to the five-argument one with a list
 * containing only Status.ACTIVE. The five-argument one stores whatever list it is given. Unlike
 * the catalog search, there is no label pagination.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.enumeration.Status;
import com.elrelor.android.controller.model.Pagination;

import java.util.Arrays;
import java.util.List;

public class SearchMyMusicRequest {

	private String textToFind;

	private Pagination trackPagination;

	private Pagination releasePagination;

	private Pagination artistPagination;

	/**
	 * A null list is stored as given when passed to the five-argument constructor or to the
	 * setter.
	 */
	private List<Status> statusList;

	public SearchMyMusicRequest(String textToFind, Pagination trackPagination, Pagination releasePagination,
			Pagination artistPagination) {
		// Arrays.asList returns a fixed-size list, so adding to the list from getStatusList throws
		// UnsupportedOperationException; use setStatusList to widen the filter.
		this(textToFind, trackPagination, releasePagination, artistPagination, Arrays.asList(Status.ACTIVE));
	}

	public SearchMyMusicRequest(String textToFind, Pagination trackPagination, Pagination releasePagination,
			Pagination artistPagination, List<Status> statusList) {
		this.textToFind = textToFind;
		this.trackPagination = trackPagination;
		this.releasePagination = releasePagination;
		this.artistPagination = artistPagination;
		this.statusList = statusList;
	}

	public String getTextToFind() {
		return textToFind;
	}

	public void setTextToFind(String textToFind) {
		this.textToFind = textToFind;
	}

	public Pagination getTrackPagination() {
		return trackPagination;
	}

	public void setTrackPagination(Pagination trackPagination) {
		this.trackPagination = trackPagination;
	}

	public Pagination getReleasePagination() {
		return releasePagination;
	}

	public void setReleasePagination(Pagination releasePagination) {
		this.releasePagination = releasePagination;
	}

	public Pagination getArtistPagination() {
		return artistPagination;
	}

	public void setArtistPagination(Pagination artistPagination) {
		this.artistPagination = artistPagination;
	}

	public List<Status> getStatusList() {
		return statusList;
	}

	public void setStatusList(List<Status> statusList) {
		this.statusList = statusList;
	}
}
