/*
 * Fetches subscription details and the rights list through a SubscriptionService proxy under the
 * subscription/ path. Both return a plain CommonResponse, or null after an I/O error.
 */
package com.elrelor.android.controller;

import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.service.GetControllerParams;
import com.elrelor.android.controller.service.SubscriptionService;

public class SubscriptionController
    extends BaseController
{

    public static final String BASE_URL = (ServerAddresses.BASE_REST.getValue()+"subscription/");

    private SubscriptionService subscriptionService;

    public void afterInjection() {
        // Both cookie interceptors are attached, outgoing first, so cookies set by these responses
        // pass through the received-cookie interceptor.
        GetControllerParams params = new GetControllerParams.Builder().addInterceptor(addCookiesInterceptor)
                .addInterceptor(receivedCookiesInterceptor)
                .build();
        subscriptionService = service.getController(SubscriptionService.class, BASE_URL, params);
    }

    public CommonResponse getSubscriptionDetails() {
        return service.call(subscriptionService.getSubscriptionDetails());
    }

    public CommonResponse getRightList() {
        return service.call(subscriptionService.getRightList());
    }

}
