/*
 * Creates PlansListAdapter instances bound to a Context and resolves the adapter's @StringRes
 * fields and its context from that Context, so they are set before any binding reads them. rebind
 * resolves them all again from a new Context.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.elrelor.android.R;

public final class PlansListAdapter_
    extends PlansListAdapter
{

    private Context context_;
    private Object rootFragment_;

    private PlansListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PlansListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PlansListAdapter_ getInstance_(Context context) {
        return new PlansListAdapter_(context);
    }

    public static PlansListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PlansListAdapter_(context, rootFragment);
    }

    private void init_() {
        // Fills the seven string fields declared on PlansListAdapter; a new @StringRes field there
        // needs a matching line here, or it stays null.
        Resources resources = context_.getResources();
        bestValue = resources.getString(R.string.best_value);
        mostPopular = resources.getString(R.string.most_popular_uppercase);
        getUpToString = resources.getString(R.string.get_up_to);
        annualString = resources.getString(R.string.annual);
        plansButtonCta = resources.getString(R.string.plans_button_cta);
        currentlySelected = resources.getString(R.string.currently_selected);
        monthlyString = resources.getString(R.string.monthly_camel_case);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
