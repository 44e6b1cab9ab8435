package com.elrelor.android.view.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number when scrolling down comes within visibleThreshold
 * items of the end. It does not call again until the adapter's item count grows.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
    private int firstVisibleItem, visibleItemCount, totalItemCount;

    private int currentPage = 1;

    private LinearLayoutManager linearLayoutManager;

    private RecyclerView.Adapter adapter;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, RecyclerView.Adapter adapter) {
        this.linearLayoutManager = linearLayoutManager;
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        // Upward scrolls, and the 0,0 callback that follows a layout change, never trigger a load.
        if(dy > 0) //check for scroll down
        {
            super.onScrolled(recyclerView, dx, dy);
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = adapter.getItemCount();
            firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();

            if (loading) {
                // Loading ends only when the item count grows. If a page adds nothing, no further
                // page is requested until resetPaging.
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // Example: with 40 items, 8 visible and the first visible at 27, 32 <= 32, so page 2
            // is requested.
            if (!loading && (totalItemCount - visibleItemCount)
                    <= (firstVisibleItem + visibleThreshold)) {
                // End has been reached
                currentPage++;
                onLoadMore(currentPage);
                loading = true;
            }
        }
    }

    public abstract void onLoadMore(int currentPage);

    /**
     * After a reset the next request is for page 2, because page 1 is taken to be loaded by the
     * caller.
     */
    public void resetPaging() {
        previousTotal = 0;
        loading = true;
        currentPage = 1;
    }
}
