package com.elrelor.android.controller.model;

import com.elrelor.android.controller.enumeration.Status;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * <p>JavaBean to denote the changed artifacts while performing save operation in Edit mode in Playlists</p>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChangedUserPlaylistTrack {
	
	/**
	 * Primitive ids read as 0 when their key is absent from the JSON.
	 */
	private long id;

	/**
	 * Position in the playlist is a float, so fractional values are kept as sent.
	 */
	private float sequence;
	
	private long userTrackId;

	/**
	 * Says what change was made to this track. It is null until set.
	 */
	private Status status;

	/**
	 * @return the id
	 */
	public long getId() {
		return this.id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the sequence
	 */
	public float getSequence() {
		return this.sequence;
	}

	/**
	 * @param sequence the sequence to set
	 */
	public void setSequence(float sequence) {
		this.sequence = sequence;
	}

	/**
	 * @return the userTrackId
	 */
	public long getUserTrackId() {
		return this.userTrackId;
	}

	/**
	 * @param userTrackId the userTrackId to set
	 */
	public void setUserTrackId(long userTrackId) {
		this.userTrackId = userTrackId;
	}

	/**
	 * @return the status
	 */
	public Status getStatus() {
		return this.status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(Status status) {
		this.status = status;
	}
	
	

}
