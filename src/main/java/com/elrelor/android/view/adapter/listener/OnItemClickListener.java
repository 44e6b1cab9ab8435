/*
 * Click callback that takes any number of values; PlanAdapter passes a plan and its position.
 */
package com.elrelor.android.view.adapter.listener;

public interface OnItemClickListener {

    void onClick(Object... items);
}
