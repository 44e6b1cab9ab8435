/*
 * Draws a divider after each row of a linear RecyclerView, vertical or horizontal, and reserves
 * room for it. The constructors pick the drawable: the theme's listDivider, or a given resource.
 * getItemOffsets adds space after each row that gets a divider, and onDraw paints the drawable
 * into that space. Both paths consult hasDivider, so the reserved space and the drawing agree on
 * which rows, such as the last, get one.
 */
package com.elrelor.android.view.adapter.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute read in the main constructor to get the platform default divider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;
    private final int orientation;
    /**
     * Insets along the divider's length: left and right for vertical lists, top and bottom for
     * horizontal ones.
     */
    private final int startMargin;
    private final int endMargin;
    private final boolean showLastDivider;

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, 0, 0, true);
    }

    /**
     * Chains to the main constructor, which loads the theme divider, then replaces it with the
     * given drawable resource.
     */
    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        this(context, orientation, 0, 0, true);
        divider = ContextCompat.getDrawable(context, drawableRes);
    }

    public DividerItemDecoration(Context context, int orientation, int startMargin, int endMargin, boolean showLastDivider) {
        // obtainStyledAttributes must be paired with recycle, so the drawable is read before the
        // array is recycled.
        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        this.orientation = orientation;
        this.startMargin = startMargin;
        this.endMargin = endMargin;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a drawable nothing is drawn, and getItemOffsets reserves no space either.
        if (divider == null) {
            return;
        }
        // Any orientation other than VERTICAL is drawn as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Every row counts when showLastDivider is set; otherwise only rows before the adapter's last
     * position do. Example: with 5 items, position 4 is not less than 4, so the last row gets
     * none. With no adapter attached, every row gets one.
     */
    private boolean hasDivider(View child, RecyclerView parent) {
        if (showLastDivider) {
            return true;
        }
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        return adapter == null || position < adapter.getItemCount() - 1;
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft() + startMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - endMargin;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts just below the row's bottom margin plus its rounded translation, so the
            // divider follows rows during move animations; its thickness is the drawable's
            // intrinsic height.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop() + startMargin;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - endMargin;

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors the vertical case on the other axis: the divider begins after the right
            // margin and is as wide as the drawable's intrinsic width.
            int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
            int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The offset lies below the row (vertical) or to its right (horizontal) and equals the
        // drawable's intrinsic size, matching the band that onDraw paints.
        if (divider == null || !hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
