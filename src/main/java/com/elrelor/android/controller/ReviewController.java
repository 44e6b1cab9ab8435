/*
 * Exposes the review endpoints as blocking methods. afterInjection builds a Retrofit proxy of
 * ReviewService under the review/ path. Each public method creates the matching call and hands it
 * to the shared Service.call, which executes it, logs failures and checks the session.
 * afterInjection must run once service and addCookiesInterceptor are set, and before any other
 * method. Every method blocks the calling thread and returns null after an I/O error.
 */
package com.elrelor.android.controller;

import com.elrelor.android.controller.request.DeleteUserReviewRequest;
import com.elrelor.android.controller.request.GetReleaseReviewListRequest;
import com.elrelor.android.controller.request.ReportUserReviewRequest;
import com.elrelor.android.controller.request.SaveUserReviewRequest;
import com.elrelor.android.controller.request.SaveUserReviewVoteRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetReleaseReviewListResponse;
import com.elrelor.android.controller.response.SaveUserReviewResponse;
import com.elrelor.android.controller.service.GetControllerParams;
import com.elrelor.android.controller.service.ReviewService;

public class ReviewController extends BaseController {

    /**
     * Computed when the class loads, so a server address set through the system property after
     * that has no effect on this path.
     */
    public static final String BASE_URL = ServerAddresses.BASE_REST.getValue().concat("review/");

    private ReviewService reviewService;

    public void afterInjection() {
        // Only the outgoing cookie interceptor is attached; responses here do not pass through the
        // received-cookie interceptor.
        GetControllerParams params = new GetControllerParams.Builder()
                .addInterceptor(addCookiesInterceptor)
                .build();
        reviewService = service.getController(ReviewService.class, BASE_URL, params);
    }

    public GetReleaseReviewListResponse getReleaseReviewList(GetReleaseReviewListRequest getReleaseReviewListRequest) {
        return service.call(reviewService.getReleaseReviewList(getReleaseReviewListRequest));
    }

    public SaveUserReviewResponse saveUserReview(SaveUserReviewRequest saveUserReviewRequest) {
        return service.call(reviewService.saveUserReview(saveUserReviewRequest));
    }

    public CommonResponse deleteUserReview(DeleteUserReviewRequest deleteUserReviewRequest) {
        return service.call(reviewService.deleteUserReview(deleteUserReviewRequest));
    }

    public CommonResponse reportUserReview(ReportUserReviewRequest reportUserReviewRequest) {
        return service.call(reviewService.reportUserReview(reportUserReviewRequest));
    }

    public CommonResponse saveReviewVote(SaveUserReviewVoteRequest saveUserReviewVoteRequest) {
        return service.call(reviewService.saveReviewVote(saveUserReviewVoteRequest));
    }
}
