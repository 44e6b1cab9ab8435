/*
 * Groups optional selectors for a track list: label, artist and release ids, plus pagination and a
 * catalog filter. Every field starts null and is set only through setters, since no constructor is
 * declared.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.CatalogFilter;
import com.elrelor.android.controller.model.Pagination;

public class GetTrackListRequest {

	/**
	 * labelId and releaseId are Integer while artistId is a String, so the three ids do not share
	 * one type.
	 */
	private Integer labelId;

	private String artistId;
	private Pagination pagination;

	private CatalogFilter filters;

	private Integer releaseId;


	public Integer getLabelId() {
		return labelId;
	}

	public void setLabelId(Integer labelId) {
		this.labelId = labelId;
	}

	public String getArtistId() {
		return artistId;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}

	public CatalogFilter getFilters() {
		return filters;
	}

	public void setFilters(CatalogFilter filters) {
		this.filters = filters;
	}

	public Integer getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(Integer releaseId) {
		this.releaseId = releaseId;
	}
}
