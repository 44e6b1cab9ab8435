/*
 * Callback that receives the row holder whose drag should begin.
 */
package com.elrelor.android.view.adapter.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
