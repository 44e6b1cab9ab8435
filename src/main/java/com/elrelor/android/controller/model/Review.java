/*
 * User review as read from JSON, holding rating, headline and body text, author display fields,
 * vote tallies, the viewer's own vote and a takedown flag. Jackson fills it through the setters
 * and drops unknown properties. It is Serializable, so UserReviewVoteType must be serializable too
 * whenever a review is written.
 */
package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Review implements Serializable {

	/**
	 * Boxed, so it stays null until set; DeleteUserReviewRequest takes an Integer of the same
	 * type.
	 */
	private Integer id;

	/**
	 * Float rather than float, so a review without a rating can hold null.
	 */
	private Float rating;

	private String reviewHeadline;

	private String reviewBody;

	private String userDisplayName;

	private String avatarUrl;

	/**
	 * Stored separately from avatarUrl; nothing in this class derives one field from the other.
	 */
	private String avatarInitials;

	/**
	 * A mutable Date that the getter and setter share by reference.
	 */
	private Date creationDate;

	/**
	 * Primitive tallies, so each reads as 0 when the JSON leaves it out.
	 */
	private int votesUp;

	private int votesDown;

	/**
	 * Null when the data carries no vote for the viewer.
	 */
	private UserReviewVoteType myVote;

	/**
	 * Jackson maps the isTakenDown and setTakenDown pair to a property named "takenDown".
	 */
	private boolean takenDown;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Float getRating() {
		return rating;
	}

	public void setRating(Float rating) {
		this.rating = rating;
	}

	public String getReviewHeadline() {
		return reviewHeadline;
	}

	public void setReviewHeadline(String reviewHeadline) {
		this.reviewHeadline = reviewHeadline;
	}

	public String getReviewBody() {
		return reviewBody;
	}

	public void setReviewBody(String reviewBody) {
		this.reviewBody = reviewBody;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getAvatarInitials() {
		return avatarInitials;
	}

	public void setAvatarInitials(String avatarInitials) {
		this.avatarInitials = avatarInitials;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public int getVotesUp() {
		return votesUp;
	}

	public void setVotesUp(int votesUp) {
		this.votesUp = votesUp;
	}

	public int getVotesDown() {
		return votesDown;
	}

	public void setVotesDown(int votesDown) {
		this.votesDown = votesDown;
	}

	public UserReviewVoteType getMyVote() {
		return myVote;
	}

	public void setMyVote(UserReviewVoteType myVote) {
		this.myVote = myVote;
	}

	public boolean isTakenDown() {
		return takenDown;
	}

	public void setTakenDown(boolean takenDown) {
		this.takenDown = takenDown;
	}
}
