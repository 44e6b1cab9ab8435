/*
 * Receives row moves and dismissals from the drag touch callback.
 */
package com.elrelor.android.view.adapter.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
