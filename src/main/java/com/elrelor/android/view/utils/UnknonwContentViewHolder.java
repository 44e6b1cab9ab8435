/*
 * A ViewHolder that adds only a public view type constant, UNKNOWN_TYPE, equal to -1, to
 * RecyclerView.ViewHolder.
 */
package com.elrelor.android.view.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UnknonwContentViewHolder extends RecyclerView.ViewHolder {

    public static final int UNKNOWN_TYPE = -1;

    public UnknonwContentViewHolder(View itemView) {
        super(itemView);
    }
}
