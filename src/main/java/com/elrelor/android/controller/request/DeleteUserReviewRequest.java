/*
 * Request payload naming a user review to delete by its Integer id, the same type as Review's id.
 */
package com.elrelor.android.controller.request;

public class DeleteUserReviewRequest {

    private Integer reviewId;

    public DeleteUserReviewRequest(final Integer reviewId) {
        this.reviewId = reviewId;
    }

    public Integer getReviewId() {
        return reviewId;
    }

    public void setReviewId(final Integer reviewId) {
        this.reviewId = reviewId;
    }
}
