/*
 * Supplies ExtraCreditAdapter's dependencies: each getInstance_ call builds a new adapter, and
 * init_ reads the save_percentage string from the Context's resources into savePercentage and
 * copies the Context into context. rebind stores a new Context and reruns init_, so the string is
 * read again from that Context's resources; the rootFragment argument is only stored.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;

import com.elrelor.android.R;

public final class ExtraCreditAdapter_
    extends ExtraCreditAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ExtraCreditAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ExtraCreditAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ExtraCreditAdapter_ getInstance_(Context context) {
        return new ExtraCreditAdapter_(context);
    }

    public static ExtraCreditAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ExtraCreditAdapter_(context, rootFragment);
    }

    private void init_() {
        savePercentage = context_.getResources().getString(R.string.save_percentage);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
