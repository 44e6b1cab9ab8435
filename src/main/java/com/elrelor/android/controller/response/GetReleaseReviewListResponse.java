/*
 * Response for a release's reviews: the signed-in user's own review, a rating histogram, two
 * totals and a page of reviews.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.RatingHistogram;
import com.elrelor.android.controller.model.Review;

import java.util.ArrayList;

public class GetReleaseReviewListResponse extends CommonResponse {

    // details of signed in user's personal review
    private Review myReview;

    // tally of all reviews
    private RatingHistogram ratingHistogram;

    // reviews exclude signed in user
    private int totalCount;
    /**
     * Primitive int, so it reads 0 when unset, unlike the boxed counts in several other responses;
     * it is kept separately from totalCount and set on its own.
     */
    private int totalCountIncludingMe;
    /**
     * Concrete ArrayList stored by reference; null until setReviewList is called.
     */
    private ArrayList<Review> reviewList;

    /**
     * Null when no personal review was set, so callers must check before using it.
     */
    public Review getMyReview() {
        return myReview;
    }

    public void setMyReview(Review myReview) {
        this.myReview = myReview;
    }

    public RatingHistogram getRatingHistogram() {
        return ratingHistogram;
    }

    public void setRatingHistogram(RatingHistogram ratingHistogram) {
        this.ratingHistogram = ratingHistogram;
    }

    public ArrayList<Review> getReviewList() {
        return reviewList;
    }

    public void setReviewList(ArrayList<Review> reviewList) {
        this.reviewList = reviewList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCountIncludingMe() {
        return totalCountIncludingMe;
    }

    public void setTotalCountIncludingMe(int totalCountIncludingMe) {
        this.totalCountIncludingMe = totalCountIncludingMe;
    }
}
