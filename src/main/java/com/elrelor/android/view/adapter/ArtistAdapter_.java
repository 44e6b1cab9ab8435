/*
 * Builds ArtistAdapter instances and fills their dependencies. init_ sets the context, reads the
 * following, album and track size strings from that context's resources, and fetches the eMusic
 * and analytics reporter instances. Both constructors are private, so instances come only from
 * getInstance_.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.elrelor.android.R;
import com.elrelor.android.eMusic_;
import com.elrelor.android.util.GoogleAnalyticsReporter_;

public final class ArtistAdapter_ extends ArtistAdapter {
    private Context context_;
    private Object rootFragment_;

    private ArtistAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ArtistAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ArtistAdapter_ getInstance_(Context context) {
        return new ArtistAdapter_(context);
    }

    public static ArtistAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ArtistAdapter_(context, rootFragment);
    }

    private void init_() {
        Resources resources_ = context_.getResources();
        followingAlbumsSize = resources_.getString(R.string.following_albums_size);
        albumSizeStr = resources_.getString(R.string.album_size);
        albumsSizeStr = resources_.getString(R.string.albums_size);
        trackSizeStr = resources_.getString(R.string.track_size_uppercase);
        tracksSizeStr = resources_.getString(R.string.tracks_size);
        eMusic = eMusic_.getInstance();
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(context_);
        context = context_;
    }

    /**
     * Replaces the context and reloads everything init_ sets. It leaves the artist lists and flags
     * alone and sends no notify.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
