/*
 * Request payload naming the crypto wallet to disconnect by its Long id, the same type as
 * CryptoWallet's id.
 */
package com.elrelor.android.controller.request;

public class DisconnectCryptoWalletRequest {

    private Long walletId;

    public DisconnectCryptoWalletRequest(final Long walletId) {
        this.walletId = walletId;
    }

    public Long getWalletId() {
        return walletId;
    }

    public void setWalletId(final Long walletId) {
        this.walletId = walletId;
    }
}
