/*
 * Pairs a review id with a ReportReason, both given to the only constructor.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.enumeration.ReportReason;

public class ReportUserReviewRequest {

	/**
	 * Primitive int, so it defaults to zero and cannot be null, unlike the boxed ids in the other
	 * requests.
	 */
	private int reviewId;
	private ReportReason reportReason;

	public ReportUserReviewRequest(int reviewId, ReportReason reportReason) {
		this.reviewId = reviewId;
		this.reportReason = reportReason;
	}

	public int getReviewId() {
		return reviewId;
	}

	public void setReviewId(int reviewId) {
		this.reviewId = reviewId;
	}

	public ReportReason getReportReason() {
		return reportReason;
	}

	public void setReportReason(ReportReason reportReason) {
		this.reportReason = reportReason;
	}
}
