/*
 * Builds RightAdapter instances through getInstance_ and fills their credit labels, expiry
 * template and context from that context's resources; rebind repeats this for a new context.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.elrelor.android.R;

public final class RightAdapter_
    extends RightAdapter {
  private Context context_;
  private Object rootFragment_;

  private RightAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private RightAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static RightAdapter_ getInstance_(Context context) {
    return new RightAdapter_(context);
  }

  public static RightAdapter_ getInstance_(Context context, Object rootFragment) {
    return new RightAdapter_(context, rootFragment);
  }

  /**
   * The strings are read once here, so the rows keep these labels until rebind runs init_ again.
   */
  private void init_() {
    Resources resources_ = context_.getResources();
    extraCreditStr = resources_.getString(R.string.extra_credit);
    signUpBonusCreditStr = resources_.getString(R.string.sign_up_bonus_credit);
    courtesyCreditStr = resources_.getString(R.string.courtesy_credit);
    looseChangeStr = resources_.getString(R.string.loose_change);
    expiresStr = resources_.getString(R.string.expires);
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
