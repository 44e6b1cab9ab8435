/*
 * Returns the outcome of saving a review: its id, whether a reward was given, and the reward
 * details. Unknown JSON properties are skipped when reading it instead of failing.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.RewardDetails;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveUserReviewResponse extends CommonResponse {
    /**
     * Primitive int, so it reads 0 if the response never sets it.
     */
    private int reviewId;
    private boolean rewardGiven;
    /**
     * A reference, so it stays null when unset.
     */
    private RewardDetails rewardDetails;

    public int getReviewId() {
        return reviewId;
    }

    public void setReviewId(int reviewId) {
        this.reviewId = reviewId;
    }

    public boolean isRewardGiven() {
        return rewardGiven;
    }

    public void setRewardGiven(boolean rewardGiven) {
        this.rewardGiven = rewardGiven;
    }

    public RewardDetails getRewardDetails() {
        return rewardDetails;
    }

    public void setRewardDetails(RewardDetails rewardDetails) {
        this.rewardDetails = rewardDetails;
    }
}
