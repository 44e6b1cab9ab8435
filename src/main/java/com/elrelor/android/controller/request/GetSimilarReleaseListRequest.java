/*
 * Pairs a release id with a cap on results; the constructor takes both and setters can replace
 * either afterwards.
 */
package com.elrelor.android.controller.request;

public class GetSimilarReleaseListRequest {

	/**
	 * Here the id is a Long, while the similar-artist request uses a String id.
	 */
	private Long releaseId;

	private Integer maxResults;

	public GetSimilarReleaseListRequest(Long releaseId, Integer maxResults) {
		this.releaseId = releaseId;
		this.maxResults = maxResults;
	}

	public Long getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(Long releaseId) {
		this.releaseId = releaseId;
	}

	public Integer getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}
}
