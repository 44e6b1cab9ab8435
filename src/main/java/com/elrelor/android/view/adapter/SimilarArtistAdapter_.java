/*
 * Builds SimilarArtistAdapter instances with their injected fields filled. Each factory stores the
 * context, and init_ copies it into the base context field and obtains an analytics reporter for
 * it. rebind swaps in a new context and repeats the same setup.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;

import com.elrelor.android.util.GoogleAnalyticsReporter_;

public final class SimilarArtistAdapter_ extends SimilarArtistAdapter {
  private Context context_;
  private Object rootFragment_;

  private SimilarArtistAdapter_(Context context) {
    context_ = context;
    init_();
  }

  private SimilarArtistAdapter_(Context context, Object rootFragment) {
    context_ = context;
    rootFragment_ = rootFragment;
    init_();
  }

  public static SimilarArtistAdapter_ getInstance_(Context context) {
    return new SimilarArtistAdapter_(context);
  }

  public static SimilarArtistAdapter_ getInstance_(Context context, Object rootFragment) {
    return new SimilarArtistAdapter_(context, rootFragment);
  }

  private void init_() {
    googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(context_);
    context = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
