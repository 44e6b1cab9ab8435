/*
 * Declares one Retrofit endpoint that posts an empty body to getAvailableRewardList and returns a
 * deferred Call.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.response.GetAvailableRewardListResponse;

import retrofit2.Call;
import retrofit2.http.POST;

public interface RewardService {

    @POST("getAvailableRewardList")
    Call<GetAvailableRewardListResponse> getAvailableRewardList();
}
