/*
 * Carries a CryptoWallet and a public flag marking whether it was removed.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.controller.model.CryptoWallet;

public class CryptoWalletEvent {

    public boolean removed;
    public CryptoWallet wallet;

    public CryptoWalletEvent(boolean removed, CryptoWallet wallet) {
        this.removed = removed;
        this.wallet = wallet;
    }
}
