/*
 * Wraps the billing endpoints for plans, boosters, saved payment details, client tokens and
 * purchases. afterInjection builds billingService with addCookiesInterceptor and an HTTP logging
 * interceptor, and every other method depends on it having run. Each method returns what
 * service.call yields for one call from that interface. No method keeps state between calls, so
 * any order between billing steps is up to the caller.
 */
package com.elrelor.android.controller;

import com.elrelor.android.controller.request.GetPlanListRequest;
import com.elrelor.android.controller.request.GetPlanRequest;
import com.elrelor.android.controller.request.PurchaseBoosterRequest;
import com.elrelor.android.controller.request.PurchasePlanRequest;
import com.elrelor.android.controller.request.SavePaymentDetailsRequest;
import com.elrelor.android.controller.response.BillingResponse;
import com.elrelor.android.controller.service.BillingService;
import com.elrelor.android.controller.service.GetControllerParams;

import okhttp3.logging.HttpLoggingInterceptor;

public class BillingController extends BaseController
{
	/**
	 * Resolved once at class initialisation as the BASE_REST value followed by billing/.
	 */
	public static final String BASE_URL = ServerAddresses.BASE_REST.getValue().concat("billing/");
	private BillingService billingService;
	
	public void afterInjection()
	{
		// Logs request lines only, so cookies and payment data stay out of the log
		HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
		loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
		
		// Interceptors are passed in the order given here, cookies first and logging second; no
		// timeouts are set, unlike AccountController.
		GetControllerParams params = new GetControllerParams.Builder()
				.addInterceptor(addCookiesInterceptor)
				.addInterceptor(loggingInterceptor)
				.build();
		
		billingService = service.getController(BillingService.class, BASE_URL, params);
	}
	
	/**
	 * Takes no arguments, unlike getPlanList, which sends a GetPlanListRequest.
	 */
	public BillingResponse getAvailablePlanList()
	{
		return service.call(billingService.getAvailablePlanList());
	}
	
	public BillingResponse getBoosterList()
	{
		return service.call(billingService.getBoosterList());
	}
	
	public BillingResponse getSavedPaymentDetails()
	{
		return service.call(billingService.getSavedPaymentDetails());
	}
	
	public BillingResponse getPlanList(final GetPlanListRequest getPlanListRequest)
	{
		return service.call(billingService.getPlanList(getPlanListRequest));
	}
	
	public BillingResponse generateClientToken()
	{
		return service.call(billingService.generateClientToken());
	}
	
	public BillingResponse savePaymentDetails(final SavePaymentDetailsRequest savePaymentDetailsRequest)
	{
		return service.call(billingService.savePaymentDetails(savePaymentDetailsRequest));
	}
	
	public BillingResponse purchasePlan(final PurchasePlanRequest purchasePlanRequest)
	{
		return service.call(billingService.purchasePlan(purchasePlanRequest));
	}
	
	public BillingResponse purchaseBooster(final PurchaseBoosterRequest purchaseBoosterRequest)
	{
		return service.call(billingService.purchaseBooster(purchaseBoosterRequest));
	}
	
	/**
	 * Fetches one plan from a GetPlanRequest, while getPlanCheckoutDetails below takes no request
	 * at all.
	 */
	public BillingResponse getPlan(final GetPlanRequest getPlanRequest)
	{
		return service.call(billingService.getPlan(getPlanRequest));
	}
	
	public BillingResponse getPlanCheckoutDetails()
	{
		return service.call(billingService.getPlanCheckoutDetails());
	}
	
}
