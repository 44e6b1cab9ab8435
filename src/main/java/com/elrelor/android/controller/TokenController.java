/*
 * Reads the user's crypto wallet details and disconnects a wallet through a TokenService proxy
 * under the token/ path, sending stored cookies with each request. Results come from Service.call,
 * so a null return means an I/O error, while a FAILED status arrives in the returned body.
 */
package com.elrelor.android.controller;

import com.elrelor.android.controller.request.DisconnectCryptoWalletRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetCryptoWalletDetailsResponse;
import com.elrelor.android.controller.service.GetControllerParams;
import com.elrelor.android.controller.service.TokenService;

public class TokenController
    extends BaseController
{

    public static final String BASE_URL = (ServerAddresses.BASE_REST.getValue()+"token/");

    private TokenService tokenService;

    public void afterInjection() {
        GetControllerParams params = new GetControllerParams.Builder().addInterceptor(addCookiesInterceptor).build();
        tokenService = service.getController(TokenService.class, BASE_URL, params);
    }

    /**
     * Despite the list name, the result type is GetCryptoWalletDetailsResponse.
     */
    public GetCryptoWalletDetailsResponse getWalletList() {
        return service.call(tokenService.getWalletList());
    }

    public CommonResponse disconnectWallet(DisconnectCryptoWalletRequest disconnectCryptoWalletRequest) {
        return service.call(tokenService.disconnectWallet(disconnectCryptoWalletRequest));
    }
}
