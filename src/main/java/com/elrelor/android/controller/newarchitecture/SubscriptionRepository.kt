/*
 * Creates the subscription service client under "subscription/" and exposes one call that fetches
 * subscription details. The call passes through SessionTransformer. Requests carry the stored
 * cookies with 60-second read, write and connect timeouts, and only the add-cookies interceptor is
 * registered.
 */
package com.elrelor.android.controller.newarchitecture

import android.content.Context

import com.elrelor.android.controller.ServerAddresses
import com.elrelor.android.controller.response.GetSubscriptionDetailsResponse
import com.elrelor.android.controller.service.GetControllerParams
import com.elrelor.android.controller.service.SubscriptionService
import com.elrelor.android.rxutils.SessionTransformer

import io.reactivex.Observable

class SubscriptionRepository(context: Context) : BaseControllerKt(context) {
    /**
     * Retrofit proxy built once in init.
     */
    private val subscriptionService: SubscriptionService

    init {
        val c = SubscriptionService::class.java
        val params = GetControllerParams.Builder()
                .addInterceptor(addCookiesInterceptor)
                .readTimeoutSeconds(60)
                .writeTimeoutSeconds(60)
                .connectTimeoutSeconds(60)
                .build()
        subscriptionService = getController(c, ServerAddresses.BASE_REST.value + "subscription/", params)
    }

    fun getSubscriptionDetails(): Observable<GetSubscriptionDetailsResponse> {
        // subscriptionDetailsObservable is a getter-backed property on the service.
        return subscriptionService.subscriptionDetailsObservable.compose(
                SessionTransformer<GetSubscriptionDetailsResponse>())
    }
}
