/*
 * Creates the billing service client and exposes a call that fetches the plan list for the given
 * families. The client adds stored cookies to each request and uses 60-second read, write and
 * connect timeouts. Responses are not passed through the received-cookie interceptor.
 */
package com.elrelor.android.controller.newarchitecture

import android.content.Context

import com.elrelor.android.controller.ServerAddresses
import com.elrelor.android.controller.enumeration.Family
import com.elrelor.android.controller.request.GetPlanListRequest
import com.elrelor.android.controller.response.GetPlanListResponse
import com.elrelor.android.controller.service.BillingService
import com.elrelor.android.controller.service.GetControllerParams
import com.elrelor.android.rxutils.SessionTransformer

import io.reactivex.Observable

class BillingRepository(
        context: Context
) : BaseControllerKt(context) {

    private val billingService: BillingService

    /**
     * Unlike AccountControllerKt, only addCookiesInterceptor is registered here.
     */
    init {
        val c = BillingService::class.java
        val params = GetControllerParams.Builder()
                .addInterceptor(addCookiesInterceptor)
                .readTimeoutSeconds(60)
                .writeTimeoutSeconds(60)
                .connectTimeoutSeconds(60)
                .build()
        billingService = getController(c, ServerAddresses.BASE_REST.value + "billing/", params)
    }

    fun getPlanList(planListFamily: List<Family>): Observable<GetPlanListResponse> {
        // The family list is wrapped in a GetPlanListRequest body. SessionTransformer's type
        // argument is inferred from the service's return type.
        return billingService.getPlanListObservable(GetPlanListRequest(planListFamily)).compose(SessionTransformer())
    }
}
