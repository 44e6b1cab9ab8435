/*
 * Creates CryptoWalletAdapter instances through getInstance_. init_ reads the emu_value format
 * string from the context's resources and stores that context for inflation. rebind reruns init_
 * with a new context and reloads the string from it.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.elrelor.android.R;

public final class CryptoWalletAdapter_ extends CryptoWalletAdapter {
    private Context context_;
    private Object rootFragment_;

    private CryptoWalletAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private CryptoWalletAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CryptoWalletAdapter_ getInstance_(Context context) {
        return new CryptoWalletAdapter_(context);
    }

    public static CryptoWalletAdapter_ getInstance_(Context context, Object rootFragment) {
        return new CryptoWalletAdapter_(context, rootFragment);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        // The string is read only here, so the balance text follows the resources of the last
        // context given.
        emuValue = resources_.getString(R.string.emu_value);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
