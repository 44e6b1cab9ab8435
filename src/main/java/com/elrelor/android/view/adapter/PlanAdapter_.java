/*
 * Creates PlanAdapter instances bound to a Context and fills their text fields and context from
 * that Context's string resources before use. rebind repeats the same filling with a new Context,
 * so the strings then come from its resources.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.elrelor.android.R;

public final class PlanAdapter_
    extends PlanAdapter
{

    private Context context_;
    private Object rootFragment_;

    private PlanAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PlanAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PlanAdapter_ getInstance_(Context context) {
        return new PlanAdapter_(context);
    }

    public static PlanAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PlanAdapter_(context, rootFragment);
    }

    private void init_() {
        // Resolves every string from context_ at call time, so the fields hold plain text rather
        // than resource ids.
        Resources resources = context_.getResources();
        planDescription = resources.getString(R.string.plan_description);
        signUpNowPromo = resources.getString(R.string.sign_up_now_promo);
        bonusValue = resources.getString(R.string.bonus_value);
        onlyPrice = resources.getString(R.string.only_price);
        mostPopular = resources.getString(R.string.most_popular_uppercase);
        bestValue = resources.getString(R.string.best_value);
        openAccessDescription = resources.getString(R.string.open_access_description);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
