/*
 * Shows a list of artists as rows with a name and a circle-cropped image. Tapping a row either
 * hands the artist to a caller-supplied listener or opens the artist detail screen. Outside
 * library mode, the tap is also reported with the row position to the analytics reporter. The
 * list, listener and quick-results flag are set from outside and read at bind or click time. The
 * constructor leaves context and the reporter unset; SimilarArtistAdapter_ fills them.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elrelor.android.R;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.util.GoogleAnalyticsReporter;
import com.elrelor.android.util.Utils;
import com.elrelor.android.view.activity.ArtistDetailActivity_;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.List;

public class SimilarArtistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //region Fields
    private List<Artist> artistList;
    /**
     * When true, row clicks skip analytics reporting; the constructor starts it false.
     */
    private boolean library;
    /**
     * Picks the "Quick Results" or "Full Results" action label used in click reports.
     */
    private boolean isFromSearchQuickResults;
    /**
     * Optional; while null, a click opens the artist detail screen instead.
     */
    private OnItemClickListener onItemClickListener;
    //endregion

    //region Injected Fields
    @Bean
    GoogleAnalyticsReporter googleAnalyticsReporter;
    @RootContext
    Context context;
    //endregion

    public SimilarArtistAdapter() {
        // An empty list makes getItemCount return 0 until setArtistList is called.
        artistList = new ArrayList<>();
        this.library = false;
        this.isFromSearchQuickResults = false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_similar_artist, viewGroup, false);
        return new SimpleViewHolder(context, v);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so there is only one view type.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever returns SimpleViewHolder.
        SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
        final Artist artist = artistList.get(position);
        Utils.setFont(simpleViewHolder.title, "MaisonNeue-Bold.otf");
        simpleViewHolder.title.setText(artist.getName());

        String artistImage = artist.getImageUrl();
        // With no image URL, no load is started and the cover is left as it is.
        if (artistImage != null) {
            // Appends a width parameter to a URL that already carries a query, e.g. "...?id=7"
            // becomes "...?id=7&width=300".
            Glide.with(context).load((artistImage.concat("&").concat("width=") + 300)).apply(RequestOptions.circleCropTransform()).into(simpleViewHolder.cover);
        }

        // The listener captures the artist and the position as they were at bind time.
        simpleViewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onClick(artist);
                else {
                    // Passes the artist's code as the id for the detail screen.
                    ArtistDetailActivity_.intent(context).artistId(artist.getCode()).start();
                }

                // Reporting runs after navigation and only when not in library mode; the bound
                // position is sent as the event value.
                if (!library) {
                    if (isFromSearchQuickResults)
                        googleAnalyticsReporter.reportClickEvent("Store Search Results", "Quick Results", "Similar Artist Quick Result Clicks", position);
                    else
                        googleAnalyticsReporter.reportClickEvent("Store Search Results", "Full Results", "Similar Artist Quick Result Clicks", position);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return artistList.size();
    }

    public List<Artist> getArtistList() {
        return artistList;
    }

    /**
     * Stores the caller's list as is and does not notify the RecyclerView, so the caller has to
     * signal the change.
     */
    public void setArtistList(List<Artist> artistList) {
        this.artistList = artistList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public boolean isFromSearchQuickResults() {
        return isFromSearchQuickResults;
    }

    public void setFromSearchQuickResults(boolean fromSearchQuickResults) {
        isFromSearchQuickResults = fromSearchQuickResults;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public ImageView cover;
        public View view;

        public SimpleViewHolder(Context context, View itemView) {
            super(itemView);
            view = itemView;
            title = (TextView) itemView.findViewById(R.id.title);
            cover = (ImageView) itemView.findViewById(R.id.cover);
        }
    }
}
