/*
 * Shows a single row that holds a nested two-column grid whose cards come from an
 * ArtistCardAdapter. Artist lists set here go straight to that inner adapter, so this outer
 * adapter stays at one row whatever the list size.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.persistence.model.Artist;

import java.util.List;

public class ArtistFilteredAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    /**
     * The inner adapter. It is assigned by ArtistFilteredAdapter_.init_, which makes a new one on
     * each call.
     */
    ArtistCardAdapter adapter;

    public ArtistFilteredAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.list_filtered_artists, parent, false);
        RecyclerView.ViewHolder viewHolder = new ArtistViewHolder(context, itemView, adapter);
        return viewHolder;
    }

    public void setArtistList(List<Artist> artistList) {
        // Forwards the list without notifying either adapter, so the caller must refresh the inner
        // grid for the change to show.
        adapter.setArtistList(artistList);
    }

    /**
     * The nested RecyclerView's adapter draws the artists. A row made before rebind replaced that
     * adapter gets the current one here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecyclerView elements = ((ArtistViewHolder) holder).elements;
        if (elements.getAdapter() != adapter) {
            elements.setAdapter(adapter);
        }
    }

    @Override
    public int getItemCount() {
        // Always one row; the artist count lives in the inner adapter.
        return 1;
    }

    public static class ArtistViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView elements;

        public ArtistViewHolder(Context context, View itemView, ArtistCardAdapter adapter) {
            super(itemView);
            elements = (RecyclerView) itemView.findViewById(R.id.elements);
            elements.setLayoutManager(new GridLayoutManager(context, 2));
            elements.setAdapter(adapter);
        }
    }

}
