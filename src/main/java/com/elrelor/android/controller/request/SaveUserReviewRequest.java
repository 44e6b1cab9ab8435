/*
 * Request body for a review: a Float rating, the Long release id it belongs to, a body text and a
 * headline, all set together in the constructor and individually replaceable.
 */
package com.elrelor.android.controller.request;

public class SaveUserReviewRequest {

    /**
     * Boxed Float, so a missing rating is null rather than zero; unboxing a null rating throws
     * NullPointerException.
     */
    private Float rating;

    private Long releaseId;

    private String reviewBody;

    private String reviewHeadline;

    /**
     * Argument order is rating, releaseId, body, headline; body precedes headline and both are
     * Strings, so swapping them still compiles.
     */
    public SaveUserReviewRequest(final Float rating, final Long releaseId, final String reviewBody, final String reviewHeadline) {
        this.rating = rating;
        this.releaseId = releaseId;
        this.reviewBody = reviewBody;
        this.reviewHeadline = reviewHeadline;
    }

    public Float getRating() {
        return rating;
    }

    public void setRating(final Float rating) {
        this.rating = rating;
    }

    public Long getReleaseId() {
        return releaseId;
    }

    public void setReleaseId(final Long releaseId) {
        this.releaseId = releaseId;
    }

    public String getReviewBody() {
        return reviewBody;
    }

    public void setReviewBody(final String reviewBody) {
        this.reviewBody = reviewBody;
    }

    public String getReviewHeadline() {
        return reviewHeadline;
    }

    public void setReviewHeadline(final String reviewHeadline) {
        this.reviewHeadline = reviewHeadline;
    }
}
