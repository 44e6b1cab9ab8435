/*
 * Pins the current section's header over the top of a RecyclerView while it scrolls, and pushes it
 * up when the next section's header arrives. The caller's StickyHeaderInterface maps item
 * positions to header positions, supplies the header layout and binds its data. Each onDrawOver
 * inflates, binds, measures and lays out a header view, stores its height in stickyHeaderHeight
 * and draws it. The touch listener set up in the constructor reads that height to claim touches
 * over the pinned header.
 */
package com.elrelor.android.view.adapter.decoration;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final StickyHeaderInterface listener;
    /**
     * Written by fixLayoutSize on each draw and read by the touch listener; it stays 0 until the
     * first draw.
     */
    private int stickyHeaderHeight;

    public HeaderItemDecoration(RecyclerView recyclerView, @NonNull StickyHeaderInterface listener) {
        this.listener = listener;

        // Intercepting a touch whose y lies within the pinned header's height routes it to this
        // listener, whose onTouchEvent does nothing, so taps there never reach the rows
        // underneath.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                return motionEvent.getY() <= stickyHeaderHeight;
            }
        });
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        // Child 0 is the topmost laid-out row; an empty list, or a row without an adapter
        // position, draws nothing.
        View topChild = parent.getChildAt(0);
        if (topChild == null) {
            return;
        }

        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (topChildPosition == RecyclerView.NO_POSITION) {
            return;
        }

        int headerPosition = listener.getHeaderPositionForItem(topChildPosition);
        View currentHeader = getHeaderViewForItem(headerPosition, parent);
        fixLayoutSize(parent, currentHeader);
        // The header's bottom edge is where an incoming section header would touch it.
        int contactPoint = currentHeader.getBottom();
        View childInContact = getChildInContact(parent, contactPoint);

        // If the row crossing that edge is itself a header, the pinned header is drawn shifted up
        // instead of at the top.
        if (childInContact != null && listener.isHeader(parent.getChildAdapterPosition(childInContact))) {
            moveHeader(c, currentHeader, childInContact);
            return;
        }

        drawHeader(c, currentHeader);
    }

    /**
     * Inflates and binds a new view on every call; it is never attached to the parent, so it must
     * be measured and laid out by hand before drawing.
     */
    private View getHeaderViewForItem(int headerPosition, RecyclerView parent) {
        int layoutResId = listener.getHeaderLayout(headerPosition);
        View header = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        listener.bindHeaderData(header, headerPosition);
        return header;
    }

    private void drawHeader(Canvas c, View header) {
        c.save();
        c.translate(0, 0);
        header.draw(c);
        c.restore();
    }

    private void moveHeader(Canvas c, View currentHeader, View nextHeader) {
        c.save();
        // Shifts the drawing so the pinned header's bottom meets the next header's top. Example:
        // next header top 30 and current height 50 give a shift of -20, so 20 pixels have slid off
        // the top.
        c.translate(0, nextHeader.getTop() - currentHeader.getHeight());
        currentHeader.draw(c);
        c.restore();
    }

    /**
     * Returns the first child whose top is at or above the contact point and whose bottom is below
     * it. Example: for point 50, a child spanning 40 to 90 matches, but one ending exactly at 50
     * does not. Returns null when no child spans the point.
     */
    private View getChildInContact(RecyclerView parent, int contactPoint) {
        View childInContact = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getBottom() > contactPoint) {
                if (child.getTop() <= contactPoint) {
                    childInContact = child;
                    break;
                }
            }
        }
        return childInContact;
    }

    private void fixLayoutSize(ViewGroup parent, View view) {
        // Width is the list's exact width and height is unbounded, so getChildMeasureSpec resolves
        // the header's own layout params against the parent's padding.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);

        // Laid out at the origin, so drawHeader can draw it at the top of the canvas with no
        // translation.
        stickyHeaderHeight = view.getMeasuredHeight();
        view.layout(0, 0, view.getMeasuredWidth(), stickyHeaderHeight);
    }

    public interface StickyHeaderInterface {

        int getHeaderPositionForItem(int itemPosition);

        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);
    }
}
