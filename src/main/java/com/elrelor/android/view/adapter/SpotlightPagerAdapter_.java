/*
 * Supplies SpotlightPagerAdapter with its context. The factories store the given context, and
 * init_ copies it into the field the base class reads. rebind swaps in another context the same
 * way.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;

public final class SpotlightPagerAdapter_ extends SpotlightPagerAdapter {
  private Context context_;
  private Object rootFragment_;

  private SpotlightPagerAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private SpotlightPagerAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static SpotlightPagerAdapter_ getInstance_(Context context) {
    return new SpotlightPagerAdapter_(context);
  }

  public static SpotlightPagerAdapter_ getInstance_(Context context, Object rootFragment) {
    return new SpotlightPagerAdapter_(context, rootFragment);
  }

  /**
   * The base class's context field stays null until this runs.
   */
  private void init_() {
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
