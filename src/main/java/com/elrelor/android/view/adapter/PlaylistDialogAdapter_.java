/*
 * Builds PlaylistDialogAdapter instances through getInstance_ and fills their resource strings and
 * context from the given Context. rebind repeats the same setup for a new Context.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.elrelor.android.R;

public final class PlaylistDialogAdapter_ extends PlaylistDialogAdapter {
    private Context context_;
    private Object rootFragment_;

    private PlaylistDialogAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PlaylistDialogAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call returns a new adapter.
     */
    public static PlaylistDialogAdapter_ getInstance_(Context context) {
        return new PlaylistDialogAdapter_(context);
    }

    public static PlaylistDialogAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PlaylistDialogAdapter_(context, rootFragment);
    }

    /**
     * Both subtitle strings are read from the current Context's resources before the inherited
     * context is set.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        playlistSubtitleFormatStrPlural = resources_.getString(R.string.playlist_subtitle_format_plural);
        playlistSubtitleFormat = resources_.getString(R.string.playlist_subtitle_format);
        context = context_;
    }

    /**
     * Swaps the Context and reloads the strings from it.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
