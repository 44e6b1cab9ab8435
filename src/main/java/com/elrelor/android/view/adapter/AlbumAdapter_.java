/*
 * Concrete subclass of AlbumAdapter that callers obtain through getInstance_. Each constructor
 * stores the Context and then runs init_, which fills the injected context and analytics reporter
 * fields that the parent's binding and click code rely on.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;

import com.elrelor.android.util.GoogleAnalyticsReporter_;

public final class AlbumAdapter_
    extends AlbumAdapter
{

    private Context context_;

    private Object rootFragment_;

    private AlbumAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private AlbumAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static AlbumAdapter_ getInstance_(Context context) {
        return new AlbumAdapter_(context);
    }

    public static AlbumAdapter_ getInstance_(Context context, Object rootFragment) {
        return new AlbumAdapter_(context, rootFragment);
    }

    private void init_() {
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps in a new Context and reruns init_, so the reporter is fetched again for that Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
