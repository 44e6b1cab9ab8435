/*
 * Shows a fixed two-row list: row 0 is an embedded RecyclerView that displays tracks through a
 * shared TrackAdapter, and row 1 is a see-all button. setTrackList sets that TrackAdapter to hide
 * price, length and the more option, then hands it the tracks. The track rows update through the
 * inner adapter, while this outer adapter's row count never changes. The context and adapter
 * fields must be filled in before any view is created.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.persistence.model.Track;
import com.elrelor.android.player.SongPlayer;
import com.elrelor.android.view.adapter.decoration.DividerItemDecoration;

import java.util.List;

public class TrackFilteredAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Both fields are read by onCreateViewHolder and setTrackList; they start null and must be set
     * by whoever constructs the adapter.
     */
    Context context;
    TrackAdapter adapter;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the row position, so with a count of two only 0 and 1 reach this switch.
        switch (viewType) {
            case 0:
                View view0 = LayoutInflater.from(context).inflate(R.layout.list_filtered_tracks, parent, false);
                return new TrackViewHolder(context, view0, adapter);
            case 1:
                View view1 = LayoutInflater.from(context).inflate(R.layout.button_see_all_flat, parent, false);
                return new SeeAllViewHolder(view1);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if(h instanceof TrackViewHolder) {

        } else if(h instanceof SeeAllViewHolder) {
            SeeAllViewHolder holder = (SeeAllViewHolder) h;
            holder.seeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    public void setTrackList(SongPlayer songPlayer, List<Track> trackList, FragmentManager fragmentManager) {
        adapter.setFragmentManager(fragmentManager);
        adapter.setDummy(false);
        adapter.setShowPrice(false);
        adapter.setShowLength(false);
        adapter.setShowMore(false);
        adapter.setTrackList(trackList);
    }

    public TrackAdapter getAdapter() {
        return adapter;
    }

    /**
     * Returning the position gives each row its own view type, so row 0 never recycles into the
     * button layout and the button never recycles into the track list.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    public static class TrackViewHolder
        extends RecyclerView.ViewHolder {

        public RecyclerView elements;

        public TrackViewHolder(Context context, View itemView, TrackAdapter adapter) {
            super(itemView);
            elements = (RecyclerView) itemView.findViewById(R.id.elements);
            // The default LinearLayoutManager stacks tracks vertically. Because the inner list
            // holds the shared adapter, track lists passed through setTrackList show here without
            // rebinding this row.
            elements.setLayoutManager(new LinearLayoutManager(context));
            elements.addItemDecoration(new DividerItemDecoration(context, 1));
            elements.setAdapter(adapter);
        }
    }

    public static class SeeAllViewHolder
        extends RecyclerView.ViewHolder {

        public Button seeAll;

        public SeeAllViewHolder(View itemView) {
            super(itemView);
            seeAll = (Button) itemView.findViewById(R.id.button);
        }
    }
}
