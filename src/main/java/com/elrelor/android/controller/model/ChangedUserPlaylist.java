/*
 * Snapshot of a changed user playlist read from JSON. Jackson fills it through the setters and
 * skips unknown properties.
 */
package com.elrelor.android.controller.model;

import com.elrelor.android.controller.enumeration.Status;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChangedUserPlaylist {

	/**
	 * Primitive, so a missing id reads as 0 rather than null.
	 */
	private long id;

	private String name;

	private long durationInSeconds;

	private int trackCount;

	/**
	 * Read from the enum constant name, for example "DELETED"; any other string does not map to a
	 * Status.
	 */
	private Status status;

	public long getId() {
		return this.id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDurationInSeconds() {
		return this.durationInSeconds;
	}

	public void setDurationInSeconds(long durationInSeconds) {
		this.durationInSeconds = durationInSeconds;
	}

	public int getTrackCount() {
		return this.trackCount;
	}

	public void setTrackCount(int trackCount) {
		this.trackCount = trackCount;
	}

	public Status getStatus() {
		return this.status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
