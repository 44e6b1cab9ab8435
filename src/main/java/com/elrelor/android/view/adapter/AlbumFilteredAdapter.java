/*
 * Shows a fixed two-row list: row 0 holds a nested two-column grid of album cards driven by an
 * injected AlbumCardAdapter, and row 1 holds a see-all button. This adapter's rows do not use the
 * release data or the FragmentManager themselves. Both are forwarded to that card adapter, which
 * every album row shares.
 */
package com.elrelor.android.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;
import com.elrelor.android.persistence.model.Release;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.util.List;

@EBean
public class AlbumFilteredAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Bean
    AlbumCardAdapter adapter;

    @RootContext
    Context context;

    private FragmentManager fragmentManager;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Because getItemViewType returns the position, viewType is 0 or 1 here; any other value
        // would leave holder null.
        switch (viewType) {
            case 0:
                holder = new AlbumViewHolder(context, LayoutInflater.from(context).inflate(R.layout.list_filtered_albums, parent, false), adapter);
                break;
            case 1:
                holder = new SeeAllViewHolder(LayoutInflater.from(context).inflate(R.layout.button_see_all, parent, false));
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemViewHolder, final int position) {
        // The album row needs no binding, because its grid was wired to the shared card adapter
        // when the holder was created.
        if (itemViewHolder instanceof  AlbumViewHolder){

        }else if (itemViewHolder instanceof SeeAllViewHolder) {
            ((SeeAllViewHolder) itemViewHolder).seeAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    public void setReleaseList(List<Release> releaseList) {
        // setDummy(false) is called before the list is handed over, on every update.
        adapter.setDummy(false);
        adapter.setReleaseList(releaseList);
    }

    public void setFragmentManager(FragmentManager fragments) {
        fragmentManager = fragments;
        adapter.setFragmentManager(fragmentManager);
    }

    @Override
    public int getItemViewType(int position) {
        // Position doubles as view type, which works only because the count is fixed at 2.
        return position;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView elements;

        public AlbumViewHolder(Context context, View view, AlbumCardAdapter adapter) {
            super(view);
            elements = (RecyclerView) view.findViewById(R.id.elements);
            // Two columns. The same AlbumCardAdapter instance is attached to every grid created
            // here, so all such grids show the same data.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
            elements.setLayoutManager(gridLayoutManager);
            elements.setAdapter(adapter);
        }
    }

    public static class SeeAllViewHolder extends RecyclerView.ViewHolder {

        public Button seeAll;

        public SeeAllViewHolder(View view) {
            super(view);
            seeAll = (Button) view.findViewById(R.id.button);
        }
    }
}
