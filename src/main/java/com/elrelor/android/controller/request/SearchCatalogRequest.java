/*
 * Holds the search text and four separate Pagination objects, one each for tracks, releases,
 * artists and labels, so each result group pages on its own. The sole constructor needs all five
 * values, and setters can replace any one afterwards.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

public class SearchCatalogRequest {

	private String textToFind;

	private Pagination trackPagination;

	private Pagination releasePagination;

	private Pagination artistPagination;

	private Pagination labelPagination;

	/**
	 * Argument order is text, then track, release, artist and label pagination. All four share the
	 * Pagination type, so swapping two still compiles. Passing one Pagination instance for several
	 * groups makes them share it, so a later change to that object affects each of those groups.
	 */
	public SearchCatalogRequest(String textToFind, Pagination trackPagination, Pagination releasePagination, Pagination artistPagination,
			Pagination labelPagination) {
		this.textToFind = textToFind;
		this.trackPagination = trackPagination;
		this.releasePagination = releasePagination;
		this.artistPagination = artistPagination;
		this.labelPagination = labelPagination;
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

	public Pagination getLabelPagination() {
		return labelPagination;
	}

	public void setLabelPagination(Pagination labelPagination) {
		this.labelPagination = labelPagination;
	}
}
