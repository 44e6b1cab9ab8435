/*
 * Fetches the list of available rewards over a Retrofit proxy of RewardService. Its client uses
 * 60-second read, write and connect timeouts and three interceptors, applied in the order added:
 * logging, outgoing cookies, received cookies.
 */
package com.elrelor.android.controller;

import com.elrelor.android.controller.response.GetAvailableRewardListResponse;
import com.elrelor.android.controller.service.GetControllerParams;
import com.elrelor.android.controller.service.RewardService;

import okhttp3.logging.HttpLoggingInterceptor;

public class RewardController
    extends BaseController
{

    public static final String BASE_URL = (ServerAddresses.BASE_REST.getValue()+"rewards/");

    private RewardService rewardService;

    public void afterInjection() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Level.NONE makes the logging interceptor record nothing; raising the level would log
        // this client's traffic.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        GetControllerParams params = new GetControllerParams.Builder().readTimeoutSeconds(60L).writeTimeoutSeconds(60L).connectTimeoutSeconds(60L).addInterceptor(logging).addInterceptor(addCookiesInterceptor).addInterceptor(receivedCookiesInterceptor).build();
        rewardService = service.getController(RewardService.class, BASE_URL, params);
    }

    public GetAvailableRewardListResponse getAvailableRewardList() {
        return service.call(rewardService.getAvailableRewardList());
    }
}
