/*
 * Declares review endpoints as a Retrofit interface: each method posts its request object as the
 * body and returns a deferred Call.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.request.DeleteUserReviewRequest;
import com.elrelor.android.controller.request.GetReleaseReviewListRequest;
import com.elrelor.android.controller.request.ReportUserReviewRequest;
import com.elrelor.android.controller.request.SaveUserReviewRequest;
import com.elrelor.android.controller.request.SaveUserReviewVoteRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetReleaseReviewListResponse;
import com.elrelor.android.controller.response.SaveUserReviewResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ReviewService {

    /**
     * Posts to saveReview and is parsed as SaveUserReviewResponse; the delete, report and vote
     * calls below all share the general CommonResponse instead.
     */
    @POST("saveReview")
    Call<SaveUserReviewResponse> saveUserReview(@Body SaveUserReviewRequest saveUserReviewRequest);

    @POST("deleteReview")
    Call<CommonResponse> deleteUserReview(@Body DeleteUserReviewRequest deleteUserReviewRequest);

    @POST("reportReview")
    Call<CommonResponse> reportUserReview(@Body ReportUserReviewRequest reportUserReviewRequest);

    /**
     * The path drops the User part that the method name and request type contain.
     */
    @POST("saveReviewVote")
    Call<CommonResponse> saveReviewVote(@Body SaveUserReviewVoteRequest saveUserReviewVoteRequest);

    /**
     * The only list query here, reading the reviews of a release through its own request and
     * response types.
     */
    @POST("getReleaseReviewList")
    Call<GetReleaseReviewListResponse> getReleaseReviewList(@Body GetReleaseReviewListRequest getReleaseReviewListRequest);
}
