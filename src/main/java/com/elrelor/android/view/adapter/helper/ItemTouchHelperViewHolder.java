/*
 * Lets a row react when its drag starts and when it ends.
 */
package com.elrelor.android.view.adapter.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
