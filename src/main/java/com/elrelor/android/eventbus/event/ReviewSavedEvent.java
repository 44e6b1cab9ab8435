/*
 * Mutable result of saving a review: success flag, whether a reward was given, whether only a
 * rating was left, and the reward details.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.controller.model.RewardDetails;

/**
 * Summary of a review left for an album or track.
 */
public class ReviewSavedEvent {

    /**
     * Read through success(), not an is-prefixed getter.
     */
    private boolean success;
    private boolean rewardGiven;
    private boolean isOnlyRating;
    /**
     * May be null, for example when no reward was given; nothing here checks it.
     */
    private RewardDetails rewardDetails;

    /**
     * Parameter order differs from field order, so rewardDetails comes second, before the
     * rewardGiven and isOnlyRating booleans.
     */
    public ReviewSavedEvent(boolean success, RewardDetails rewardDetails, boolean rewardGiven, boolean isOnlyRating) {
        this.success = success;
        this.rewardGiven = rewardGiven;
        this.isOnlyRating = isOnlyRating;
        this.rewardDetails = rewardDetails;
    }

    public boolean success() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public RewardDetails getRewardDetails() {
        return rewardDetails;
    }

    public void setRewardDetails(RewardDetails rewardDetails) {
        this.rewardDetails = rewardDetails;
    }

    public boolean isRewardGiven() {
        return rewardGiven;
    }

    public void setRewardGiven(boolean rewardGiven) {
        this.rewardGiven = rewardGiven;
    }

    public boolean isOnlyRating() {
        return isOnlyRating;
    }

    public void setOnlyRating(boolean onlyRating) {
        isOnlyRating = onlyRating;
    }
}
