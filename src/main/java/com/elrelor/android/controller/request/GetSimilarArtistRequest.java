/*
 * Carries an artist id and a cap on results, both set by the constructor and replaceable later
 * through setters.
 */
package com.elrelor.android.controller.request;

public class GetSimilarArtistRequest {

	private String artistId;

	/**
	 * Boxed Integer, so null is a possible value distinct from zero.
	 */
	private Integer maxResults;

	public GetSimilarArtistRequest(String artistId, Integer maxResults) {
		this.artistId = artistId;
		this.maxResults = maxResults;
	}

	public String getArtistId() {
		return artistId;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public Integer getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}
}
