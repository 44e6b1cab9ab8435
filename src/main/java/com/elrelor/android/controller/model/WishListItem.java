/*
 * One wish-list entry read from JSON, holding an id plus a release and a track reference, either
 * of which may be null.
 */
package com.elrelor.android.controller.model;

import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WishListItem {

	/**
	 * Boxed, so it stays null until set.
	 */
	private Long id;

	private Release release;

	private Track track;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Release getRelease() {
		return release;
	}

	public void setRelease(Release release) {
		this.release = release;
	}

	public Track getTrack() {
		return track;
	}

	public void setTrack(Track track) {
		this.track = track;
	}
}
