/*
 * Declares the wallet endpoints as a Retrofit interface, using the same paths, request type and
 * response types as the two wallet methods in BillingService, so either interface can make these
 * calls.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.request.DisconnectCryptoWalletRequest;
import com.elrelor.android.controller.response.BillingResponse;
import com.elrelor.android.controller.response.GetCryptoWalletDetailsResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TokenService {

    // Disconnect Crypto Wallet
    @POST("disconnectWallet")
    Call<BillingResponse> disconnectWallet(@Body DisconnectCryptoWalletRequest disconnectCryptoWalletRequest);

    // Get the User's Registered Wallet List
    @POST("getWalletList")
    Call<GetCryptoWalletDetailsResponse> getWalletList();
}
