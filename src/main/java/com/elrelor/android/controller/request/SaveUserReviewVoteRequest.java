/*
 * Request body pairing an Integer review id with a UserReviewVoteType vote, both set in the
 * constructor and replaceable through setters.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.UserReviewVoteType;

public class SaveUserReviewVoteRequest {

    /**
     * An Integer, unlike the Long ids used by the other requests, so values above 2147483647
     * cannot be held here.
     */
    private Integer reviewId;

    private UserReviewVoteType vote;

    public SaveUserReviewVoteRequest(final Integer reviewId, final UserReviewVoteType vote) {
        this.reviewId = reviewId;
        this.vote = vote;
    }

    public Integer getReviewId() {
        return reviewId;
    }

    public void setReviewId(final Integer reviewId) {
        this.reviewId = reviewId;
    }

    public UserReviewVoteType getVote() {
        return vote;
    }

    public void setVote(final UserReviewVoteType vote) {
        this.vote = vote;
    }
}
