/*
 * Holds a list of playlist ids, a modifiedSince date, an untilDate and pagination. All four are
 * set by the one constructor, and no no-argument constructor exists.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Pagination;

import java.util.ArrayList;
import java.util.Date;

public class SyncPlaylistChangeListRequest {

	private ArrayList<Long> playlistIdList;

	private Date modifiedSince;

	private Date untilDate;

	private Pagination pagination;

	public ArrayList<Long> getPlaylistIdList() {
		return playlistIdList;
	}

	public void setPlaylistIdList(ArrayList<Long> playlistIdList) {
		this.playlistIdList = playlistIdList;
	}

	public Date getModifiedSince() {
		return modifiedSince;
	}

	public void setModifiedSince(Date modifiedSince) {
		this.modifiedSince = modifiedSince;
	}

	public Date getUntilDate() {
		return untilDate;
	}

	public void setUntilDate(Date untilDate) {
		this.untilDate = untilDate;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}

	/**
	 * Parameter order (ids, pagination, modifiedSince, untilDate) differs from the field order.
	 * modifiedSince and untilDate are both Date, so swapping them compiles but stores each value
	 * in the other field.
	 */
	public SyncPlaylistChangeListRequest(ArrayList<Long> playlistIdList, Pagination pagination, Date modifiedSince,
			Date untilDate) {
		this.playlistIdList = playlistIdList;
		this.modifiedSince = modifiedSince;
		this.pagination = pagination;
		this.untilDate = untilDate;
	}
}
