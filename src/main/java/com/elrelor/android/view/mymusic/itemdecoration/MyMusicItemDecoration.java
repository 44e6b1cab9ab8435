/*
 * Adds an even gap on the left, right and bottom of each item in a RecyclerView, sized from one
 * dimension resource. Only the first item also gets a top gap, so the space between two stacked
 * items is one gap, not two.
 */
package com.elrelor.android.view.mymusic.itemdecoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrelor.android.R;

public class MyMusicItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public MyMusicItemDecoration(Context context) {
        spacing = context.getResources().getDimensionPixelSize(R.dimen.eight_margin);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.left = spacing;
        outRect.right = spacing;
        // Only adapter position 0 gets a top gap; every other item is spaced by the bottom gap of
        // the item above it. A view with no adapter position, reported as -1, gets no top gap.
        outRect.top = position == 0 ? spacing : 0;
        outRect.bottom = spacing;
    }
}
