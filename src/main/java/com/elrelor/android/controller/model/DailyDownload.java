/*
 * Pairs a track with the time its daily download expires, read from JSON with unknown fields
 * ignored.
 */
package com.elrelor.android.controller.model;

import com.elrelor.android.persistence.model.Track;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DailyDownload {

	private Track track;

	/**
	 * The same mutable Date object is shared by reference through the getter and setter.
	 */
	private Date expirationDate;

	public Track getTrack() {
		return track;
	}

	public void setTrack(Track track) {
		this.track = track;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
}
