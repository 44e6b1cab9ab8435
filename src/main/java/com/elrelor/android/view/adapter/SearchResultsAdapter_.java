/*
 * Builds the search results adapter ready for use: a private constructor stores the context and
 * optional root fragment, then init_ loads the section titles from string resources and creates
 * every child adapter and the analytics reporter. Instances come only from the static getInstance_
 * methods.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.content.res.Resources;

import com.elrelor.android.R;
import com.elrelor.android.util.GoogleAnalyticsReporter_;

public final class SearchResultsAdapter_
        extends SearchResultsAdapter {
    /**
     * The context used to fill the parent's fields; init_ copies it into the parent's context
     * last.
     */
    private Context context_;
    /**
     * Stays null when the one-argument factory is used, and is then passed as null to every child
     * adapter factory.
     */
    private Object rootFragment_;

    private SearchResultsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private SearchResultsAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static SearchResultsAdapter_ getInstance_(Context context) {
        return new SearchResultsAdapter_(context);
    }

    public static SearchResultsAdapter_ getInstance_(Context context, Object rootFragment) {
        return new SearchResultsAdapter_(context, rootFragment);
    }

    /**
     * Calling this again replaces each child adapter with a new one, dropping lists, options and
     * listeners set on the old ones.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        albums = resources_.getString(R.string.albums_uppercase);
        artists = resources_.getString(R.string.artists_uppercase);
        tracks = resources_.getString(R.string.tracks_uppercase);
        labels = resources_.getString(R.string.labels_uppercase);
        similarTo = resources_.getString(R.string.similar_to_uppercase);
        albumAdapter = AlbumAdapter_.getInstance_(context_, rootFragment_);
        artistAdapter = ArtistAdapter_.getInstance_(context_, rootFragment_);
        similarArtistAdapter = SimilarArtistAdapter_.getInstance_(context_, rootFragment_);
        trackAdapter = TrackAdapter_.getInstance_(context_, rootFragment_);
        labelAdapter = LabelAdapter_.getInstance_(context_, rootFragment_);
        googleAnalyticsReporter = GoogleAnalyticsReporter_.getInstance_(context_);
        context = context_;
    }

    /**
     * Swaps in a new context and reruns init_; the parent's stored lists and listener survive and
     * reach the new child adapters on the next bind.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }
}
