/*
 * Shows filtered search results as up to three stacked sections (albums, tracks, artists), each
 * section row holding its own vertical RecyclerView driven by a nested adapter. The outer adapter
 * keeps the lists only to decide which sections exist, while the setters pass the same lists on to
 * the nested adapters that draw the items. getItemCount and getItemViewType share the album,
 * track, artist order, so the n-th row maps to the n-th non-empty list. After setting lists,
 * callers refresh everything through notifyAdaptersDataSetChanged.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FilteredAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /**
     * One nested adapter per section, assigned by FilteredAdapter_.init_; every holder of a
     * section is wired to the same instance, so a section's items live in that adapter, not in the
     * holder.
     */
    AlbumFilteredAdapter albumFilteredAdapter;
    TrackFilteredAdapter trackFilteredAdapter;
    ArtistFilteredAdapter artistFilteredAdapter;

    private List<Release> releaseList = new ArrayList<Release>();
    private List<Artist> artistList = new ArrayList<Artist>();
    private List<Track> trackList = new ArrayList<Track>();

    /**
     * Heading for the tracks section, upper-cased on bind, so it must be set before that row is
     * bound.
     */
    private String title;

    private FragmentManager fragmentManager;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // The view type is the section index, so type 0 inflates the album section, type 1 the
        // tracks and type 2 the artists.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_filter_albums, viewGroup, false);
                holder = new AlbumViewHolder(context, view, albumFilteredAdapter);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_filter_tracks, viewGroup, false);
                holder = new TrackViewHolder(context, view, trackFilteredAdapter);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.list_item_filter_artists, viewGroup, false);
                holder = new ArtistViewHolder(context, view, artistFilteredAdapter);
                break;
            default:
                holder = null;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof TrackViewHolder) {
            TrackViewHolder holder = (TrackViewHolder) viewHolder;
            Utils.setFont(holder.title, "MaisonNeue-Bold.otf");
            holder.title.setText(title.toUpperCase());
        } else if (viewHolder instanceof ArtistViewHolder) {
            ArtistViewHolder holder = (ArtistViewHolder) viewHolder;
            Utils.setFont(holder.title, "MaisonNeue-Bold.otf");
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;

        if (releaseList != null && !releaseList.isEmpty()) {
            count++;
        }

        if (trackList != null && !trackList.isEmpty()) {
            count++;
        }

        if (artistList != null && !artistList.isEmpty()) {
            count++;
        }

        return count;
    }

    /**
     * Keeps the list for section counting and hands the same reference to the album adapter;
     * nothing is notified, so call notifyAdaptersDataSetChanged afterwards.
     */
    public void setReleaseList(List<Release> releases) {
        this.releaseList = releases;
        albumFilteredAdapter.setReleaseList(releaseList);
    }

    public void setArtistList(List<Artist> artistList) {
        this.artistList = artistList;
        artistFilteredAdapter.setArtistList(artistList);
    }

    public void setTrackList(SongPlayer songPlayer, List<Track> trackList, FragmentManager fragmentManager) {
        this.trackList = trackList;
        trackFilteredAdapter.setTrackList(songPlayer, trackList, fragmentManager);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The outer refresh makes sections appear or disappear, but onBindViewHolder never touches the
     * nested lists, so each nested adapter must also be refreshed or existing section rows keep
     * old items.
     */
    public void notifyAdaptersDataSetChanged() {
        this.notifyDataSetChanged();
        albumFilteredAdapter.notifyDataSetChanged();
        trackFilteredAdapter.notifyDataSetChanged();
        artistFilteredAdapter.notifyDataSetChanged();
    }

    public TrackFilteredAdapter getTrackFilteredAdapter() {
        return trackFilteredAdapter;
    }

    /**
     * Forwarded only to the album adapter; the track adapter gets its fragment manager through
     * setTrackList.
     */
    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        albumFilteredAdapter.setFragmentManager(fragmentManager);
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView elements;

        public AlbumViewHolder(Context context, View itemView, AlbumFilteredAdapter adapter) {
            super(itemView);
            elements = (RecyclerView) itemView.findViewById(R.id.elements);
            elements.setLayoutManager(new LinearLayoutManager(context));
            elements.setAdapter(adapter);
        }
    }

    public static class ArtistViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView elements;
        public TextView title;

        public ArtistViewHolder(Context context, View itemView, ArtistFilteredAdapter adapter) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            elements = (RecyclerView) itemView.findViewById(R.id.elements);
            elements.setLayoutManager(new LinearLayoutManager(context));
            elements.setAdapter(adapter);
        }
    }

    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView elements;
        public TextView title;

        public TrackViewHolder(Context context, View itemView, TrackFilteredAdapter adapter) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            elements = (RecyclerView) itemView.findViewById(R.id.elements);
            elements.setLayoutManager(new LinearLayoutManager(context));
            elements.setAdapter(adapter);
        }
    }

    // Each section type (albums, tracks, artists) is identified by its index, skipping empty sections.
    @Override
    public int getItemViewType(int position) {
        // Example: releases empty, 3 tracks, 2 artists, position 1. The empty release list is
        // skipped without decrementing because && stops early, the track list turns 1 into 0
        // without matching, and the artist list matches 0, giving type 2. The -1 result comes only
        // for a position at or past the number of non-empty sections.
        List<?>[] sections = {releaseList, trackList, artistList};
        for (int type = 0; type < sections.length; type++) {
            if (sections[type] != null && !sections[type].isEmpty() && position-- == 0) {
                return type;
            }
        }
        return -1;
    }
}
