/*
 * Shows one row per DailyDownload with the track title, an "artist - label" subtitle, the first
 * genre and a circle-cropped cover loaded through Glide. The package-private context and
 * mediaManager fields are filled by DailyDownloadAdapter_ before the RecyclerView asks for
 * holders, and both onCreateViewHolder and onBindViewHolder read context. setDailyDownloadList
 * replaces the whole list without calling any notify method, so the caller must notify the adapter
 * after a swap. Tapping a row opens the album detail activity for that row's release, found by the
 * holder's adapter position at the time of the tap.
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
import com.elrelor.android.controller.model.DailyDownload;
import com.elrelor.android.persistence.model.Genre;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.MediaManager;
import com.elrelor.android.view.activity.AlbumDetailActivity_;

import java.util.ArrayList;
import java.util.List;

public class DailyDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Assigned by DailyDownloadAdapter_.init_ and used for inflation, color lookup and Glide
     * requests, so it must be set before any holder is created or bound.
     */
    Context context;

    MediaManager mediaManager;

    /**
     * Starts empty so getItemCount returns 0 before data arrives; the setter stores the caller's
     * list reference itself, so changes the caller makes later show up here once the adapter is
     * notified.
     */
    private List<DailyDownload> dailyDownloadList = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.list_item_daily_download, parent, false);
        return new SimpleViewHolder(this.context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DailyDownload dailyDownload = this.dailyDownloadList.get(position);
        Track track = dailyDownload.getTrack();
        final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        // Holders are recycled, so the overlay, the playing icon and the title color are reset on
        // every bind; otherwise state left by an earlier row could stay on a reused view.
        viewHolder.layer.setVisibility(View.GONE);
        viewHolder.playingIcon.setVisibility(View.GONE);
        viewHolder.title.setTextColor(context.getResources().getColor(R.color.light_black));
        viewHolder.title.setText(track.getTitle());
        // For artist "A" and label "B" the subtitle is "A - B"; artist, release and label must all
        // be non-null or this line throws.
        viewHolder.subtitle.setText(track.getArtist().getName()
                .concat(" - ")
                .concat(track.getRelease().getLabel().getName()));
        // Only the first genre is shown. The genre is cleared when the release has no genres.
        List<Genre> genreList = track.getRelease().getGenreList();
        if (genreList != null && !genreList.isEmpty()) {
            viewHolder.genre.setText(genreList.get(0).getName());
        } else {
            viewHolder.genre.setText("");
        }
        String avatar = null;
        if (track.getCoverUrl() != null) {
            // The width is added with "&", so a cover URL u becomes u + "&width=300"; the stored
            // URL is expected to already carry a query string.
            avatar = track.getCoverUrl().concat("&width=").concat("300");
        }
        // With no cover URL, any pending load is cancelled and the cover is cleared.
        if (avatar != null) {
            Glide.with(this.context)
                    .load(avatar)
                    .apply(RequestOptions
                            .circleCropTransform())
                    .into(viewHolder.cover);
        } else {
            Glide.with(this.context).clear(viewHolder.cover);
            viewHolder.cover.setImageDrawable(null);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Guards against a null list passed to setDailyDownloadList, reporting no rows instead of
        // throwing.
        return this.dailyDownloadList != null ? this.dailyDownloadList.size() : 0;
    }

    public List<DailyDownload> getDailyDownloadList() {
        return dailyDownloadList;
    }

    /**
     * Only replaces the reference; the caller must call notifyDataSetChanged or a similar method
     * for the RecyclerView to redraw.
     */
    public void setDailyDownloadList(List<DailyDownload> dailyDownloadList) {
        this.dailyDownloadList = dailyDownloadList;
    }

    /**
     * Non-static so its click listener can read the outer dailyDownloadList at tap time rather
     * than a copy taken at bind time.
     */
    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public View view;
        public TextView title;
        public TextView subtitle;
        public TextView genre;
        public ImageView cover;
        public ImageView playingIcon;
        public View layer;

        public SimpleViewHolder(final Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.view = itemView;
            layer = itemView.findViewById(R.id.layer);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            this.genre = (TextView) itemView.findViewById(R.id.genre);
            this.playingIcon = (ImageView) itemView.findViewById(R.id.white_playing_icon);
            this.cover = (ImageView) itemView.findViewById(R.id.cover);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition reflects moves made since binding, and it returns
                    // NO_POSITION while the item is being removed or updates are pending, so such
                    // taps are ignored instead of indexing the list with -1.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    AlbumDetailActivity_.intent(context)
                            .release(dailyDownloadList.get(position).getTrack().getRelease())
                            .localyticsReferral("Daily Download")
                            .start();
                }
            });
        }
    }
}
