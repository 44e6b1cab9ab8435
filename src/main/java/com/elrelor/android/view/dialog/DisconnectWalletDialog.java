/*
 * Confirmation dialog for disconnecting a crypto wallet. The disconnect button starts
 * disconnectWallet and dismisses the dialog at once. The request's outcome is announced later
 * through RxBus as a snackbar message plus a CryptoWalletEvent, so it never depends on this dialog
 * still being shown. The wallet arrives as a fragment argument, and the message strings and
 * controller are injected fields.
 */
package com.elrelor.android.view.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.elrelor.android.R;
import com.elrelor.android.controller.TokenController;
import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.model.CryptoWallet;
import com.elrelor.android.controller.request.DisconnectCryptoWalletRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.eventbus.RxBus;
import com.elrelor.android.eventbus.event.CryptoWalletEvent;
import com.elrelor.android.eventbus.event.SnackbarEvent;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.res.StringRes;

public class DisconnectWalletDialog extends BaseDialog {

    @FragmentArg
    CryptoWallet wallet;

    @Bean
    TokenController tokenController;

    @StringRes(R.string.error_disconnecting_wallet)
    String errorDisconnectingWallet;

    @StringRes(R.string.wallet_disconnected)
    String walletDisconnected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog title and lets a touch outside dismiss it, before the parent builds
        // the view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Click(R.id.cancel)
    void onCancelClick() {
        dismiss();
    }

    @Click(R.id.disconnect)
    void onDisconnectClick() {
        // Without a wallet the click does nothing and the dialog stays open.
        if (wallet != null) {
            disconnectWallet(wallet);
            dismiss();
        }
    }

    /**
     * Runs off the main thread, so the dialog can be dismissed before the blocking controller call
     * returns.
     */
    @Background(id = "disconnect_wallet")
    void disconnectWallet(final CryptoWallet wallet) {
        if (wallet != null) {
            DisconnectCryptoWalletRequest request = new DisconnectCryptoWalletRequest(wallet.getId());
            CommonResponse response = tokenController.disconnectWallet(request);
            // A null response counts as failure, so the error string is chosen and the event
            // carries success false.
            final boolean success = (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS);
            final String message = success ? walletDisconnected : errorDisconnectingWallet;
            // Events are posted on the main thread
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    RxBus.post(new SnackbarEvent(message));
                    RxBus.post(new CryptoWalletEvent(success, wallet));
                }
            });
        }
    }
}
