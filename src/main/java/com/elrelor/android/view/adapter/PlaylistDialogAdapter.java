/*
 * Renders playlists in a simpler row layout: name, subtitle and a four-tile cover grid, with no
 * offline badge, play button or menu. Covers and placeholder colours follow the same rules as
 * PlaylistAdapter. A tap on a row is only passed on to the OnItemClickListener set through
 * setOnItemClickListener.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrelor.android.R;
import com.elrelor.android.controller.ServerAddresses;
import com.elrelor.android.persistence.model.Playlist;
import com.elrelor.android.util.LibraryUtils;
import com.elrelor.android.view.adapter.listener.OnItemClickListener;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.res.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances come from PlaylistDialogAdapter_.getInstance_, which fills context and the string
 * fields.
 */
@EBean
public class PlaylistDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @RootContext
    Context context;

    @StringRes(R.string.playlist_subtitle_format_plural)
    String playlistSubtitleFormatStrPlural;

    @StringRes(R.string.playlist_subtitle_format)
    String playlistSubtitleFormat;

    /**
     * Row data. setPlaylistList replaces the reference without notifying RecyclerView.
     */
    private List<Playlist> playlistList = new ArrayList<>();
    /**
     * Receives the tapped Playlist. It stays null until setOnItemClickListener is called.
     */
    private OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_playlist_dialog, parent, false);
        return new SimpleViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final Playlist playlist = playlistList.get(position);

        final SimpleViewHolder viewHolder = (SimpleViewHolder) holder;
        viewHolder.title.setText(playlist.getName());

        viewHolder.subtitle.setText(LibraryUtils.getPlaylistSubtitle(playlist, context));

        // A null or zero track count gets the wish-list colours (darker on tiles 0 and 3, lighter
        // on 1 and 2); otherwise the grey placeholders are used.
        if (playlist.getTrackCount() == null || playlist.getTrackCount() == 0) {
            for (int i = 0; i < viewHolder.covers.length; i++) {
                // The clear stops a Glide load from this view's earlier row from landing on the
                // reused tile.
                Glide.with(context).clear(viewHolder.covers[i]);
                if (i == 0 || i == 3) {
                    viewHolder.covers[i].setImageResource(R.color.wish_list_cover_darker);
                } else if (i == 1 || i == 2) {
                    viewHolder.covers[i].setImageResource(R.color.wish_list_cover_lighter);
                }
            }
        } else {
            for (int i = 0; i < viewHolder.covers.length; i++) {
                Glide.with(context).clear(viewHolder.covers[i]);
                if (i == 0 || i == 3) {
                    viewHolder.covers[i].setImageResource(R.color.gray_d1);
                } else if (i == 1 || i == 2) {
                    viewHolder.covers[i].setImageResource(R.color.bg_gray);
                }
            }
        }

        final List<String> playlistCoverUrlList = playlist.getCoverUrlList();

        // Entry i of the cover list loads into tile i. A null or empty list leaves the
        // placeholders.
        if (playlistCoverUrlList != null && !playlistCoverUrlList.isEmpty()) {
            for (int i = 0; i < playlistCoverUrlList.size(); i++) {
                String playlistCoverUrl = playlistCoverUrlList.get(i);

                if (playlistCoverUrl != null) {
                    // Paths without an http or https scheme get BASE_URL put in front.
                    if (!(playlistCoverUrl.startsWith("http://") || playlistCoverUrl.startsWith("https://"))) {
                        playlistCoverUrl = ServerAddresses.BASE_URL.getValue().concat(playlistCoverUrl);
                    }

                    // The width is appended with "&", as in "…?id=7&width=300".
                    Glide.with(context).load(playlistCoverUrl.concat("&width=").concat("300")).into(viewHolder.covers[i]);
                } else {
                    // A null entry shows the grey placeholder for its tile.
                    if (i == 0 || i == 3) {
                        viewHolder.covers[i].setImageResource(R.color.gray_d1);
                    } else if (i == 1 || i == 2) {
                        viewHolder.covers[i].setImageResource(R.color.bg_gray);
                    }
                }
            }
        }

        // The playlist is captured at bind time. With no listener set, taps are ignored.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(playlist);
                }
            }
        });
    }

    /**
     * Caches row views. The covers array order matches cover URL indices.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public Context context;
        public View view;
        public TextView title;
        public TextView subtitle;
        public ImageView cover1;
        public ImageView cover2;
        public ImageView cover3;
        public ImageView cover4;
        public ImageView[] covers;

        public SimpleViewHolder(Context context, View itemView) {
            super(itemView);
            this.context = context;
            this.view = itemView;
            this.title = itemView.findViewById(R.id.title);
            this.subtitle = itemView.findViewById(R.id.subtitle);
            this.cover1 = itemView.findViewById(R.id.cover_1);
            this.cover2 = itemView.findViewById(R.id.cover_2);
            this.cover3 = itemView.findViewById(R.id.cover_3);
            this.cover4 = itemView.findViewById(R.id.cover_4);
            this.covers = new ImageView[]{this.cover1, this.cover2, this.cover3, this.cover4};
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list was set to null.
        return playlistList != null ? playlistList.size() : 0;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Playlist> getPlaylistList() {
        return playlistList;
    }

    public void setPlaylistList(List<Playlist> playlistList) {
        this.playlistList = playlistList;
    }

    /**
     * Replacing the listener affects rows already bound, because the click handler reads the field
     * on each tap.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
