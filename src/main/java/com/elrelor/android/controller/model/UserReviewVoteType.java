/*
 * Three vote choices, each paired with a fixed label string that getValue returns instead of the
 * constant's name.
 */
package com.elrelor.android.controller.model;

public enum UserReviewVoteType {

    VOTE_DOWN("Downvote"),

    NEUTRAL("Neutral"),

    VOTE_UP("Upvote");

    private String value;

    UserReviewVoteType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
