/*
 * Declares subscription endpoints as a Retrofit interface: two methods return a Call, and one
 * Observable method needs an RxJava call adapter.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.response.GetRightListResponse;
import com.elrelor.android.controller.response.GetSubscriptionDetailsResponse;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.POST;

public interface SubscriptionService {

    /**
     * The Observable method below posts to this same path with the same response type; use this
     * one when a Call is wanted.
     */
    @POST("getSubscriptionDetails")
    Call<GetSubscriptionDetailsResponse> getSubscriptionDetails();

    @POST("getRightList")
    Call<GetRightListResponse> getRightList();

    // RX Java Observable
    @POST("getSubscriptionDetails")
    Observable<GetSubscriptionDetailsResponse> getSubscriptionDetailsObservable();
}
