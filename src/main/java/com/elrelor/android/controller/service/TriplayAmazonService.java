/*
 * Declares a single Retrofit endpoint that posts a LogActivityRequest to logActivity and returns a
 * deferred Call.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.request.LogActivityRequest;
import com.elrelor.android.controller.response.LogActivityResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TriplayAmazonService {
    @POST("logActivity")
    Call<LogActivityResponse> logActivity(@Body LogActivityRequest logActivityRequest);
}
