/*
 * Declares billing, plan and wallet endpoints as a Retrofit interface, with one POST path for each
 * method. Methods without a parameter send an empty body. Methods with a parameter send their
 * request object through the converter, and each method's response type decides how its reply is
 * parsed. Every method returns a deferred Call except the one Observable method, which needs an
 * RxJava call adapter on the Retrofit instance.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.request.DisconnectCryptoWalletRequest;
import com.elrelor.android.controller.request.GetPlanListRequest;
import com.elrelor.android.controller.request.GetPlanRequest;
import com.elrelor.android.controller.request.PurchaseBoosterRequest;
import com.elrelor.android.controller.request.PurchasePlanRequest;
import com.elrelor.android.controller.request.SavePaymentDetailsRequest;
import com.elrelor.android.controller.response.BillingResponse;
import com.elrelor.android.controller.response.GenerateClientTokenResponse;
import com.elrelor.android.controller.response.GetBoosterListResponse;
import com.elrelor.android.controller.response.GetCryptoWalletDetailsResponse;
import com.elrelor.android.controller.response.GetPlanCheckoutDetailsResponse;
import com.elrelor.android.controller.response.GetPlanListResponse;
import com.elrelor.android.controller.response.GetPlanResponse;
import com.elrelor.android.controller.response.GetSavedPaymentDetailsResponse;
import com.elrelor.android.controller.response.PurchaseBoosterResponse;
import com.elrelor.android.controller.response.PurchasePlanResponse;
import com.elrelor.android.controller.response.SavePaymentDetailsResponse;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BillingService {

    @POST("getSavedPaymentDetails")
    Call<GetSavedPaymentDetailsResponse> getSavedPaymentDetails();

    @POST("generateClientToken")
    Call<GenerateClientTokenResponse> generateClientToken();

    @POST("getPlanCheckoutDetails")
    Call<GetPlanCheckoutDetailsResponse> getPlanCheckoutDetails();

    @POST("purchaseBooster")
    Call<PurchaseBoosterResponse> purchaseBooster(@Body PurchaseBoosterRequest purchaseBoosterRequest);

    @POST("getBoosterList")
    Call<GetBoosterListResponse> getBoosterList();

    @POST("purchasePlan")
    Call<PurchasePlanResponse> purchasePlan(@Body PurchasePlanRequest purchasePlanRequest);

    /**
     * getPlanListObservable posts to this same path with the same request and response types, so
     * either can be used depending on whether the caller wants a Call or a stream.
     */
    @POST("getPlanList")
    Call<GetPlanListResponse> getPlanList(@Body GetPlanListRequest getPlanListRequest);

    @POST("getPlan")
    Call<GetPlanResponse> getPlan(@Body GetPlanRequest getPlanRequest);

    /**
     * Parsed as the general BillingResponse rather than as a plan list type, even though it shares
     * the plan endpoints' naming.
     */
    @POST("getAvailablePlanList")
    Call<BillingResponse> getAvailablePlanList();

    /**
     * The method name differs from its path: this posts to getWalletList, the path that
     * TokenService.getWalletList also uses.
     */
    @POST("getWalletList")
    Call<GetCryptoWalletDetailsResponse> getCryptoWalletDetails();

    /**
     * Posts to disconnectWallet, the same path and request type as TokenService.disconnectWallet;
     * the method name is the only difference.
     */
    @POST("disconnectWallet")
    Call<BillingResponse> disconnectCryptoWallet(@Body DisconnectCryptoWalletRequest disconnectCryptoWalletRequest);

    @POST("savePaymentDetails")
    Call<SavePaymentDetailsResponse> savePaymentDetails(@Body SavePaymentDetailsRequest savePaymentDetailsRequest);

    // RX Java Observables
    @POST("getPlanList")
    Observable<GetPlanListResponse> getPlanListObservable(@Body GetPlanListRequest getPlanListRequest);
}
