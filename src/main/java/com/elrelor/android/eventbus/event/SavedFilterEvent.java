/*
 * Pairs a saved Filter with one of three actions, APPLIED, REMOVED or DELETED, so one event type
 * reports each outcome and receivers branch on getAction.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.controller.model.Filter;

public class SavedFilterEvent {
    public enum Action {
        APPLIED, REMOVED, DELETED
    }

    private Filter filter;
    private Action action;

    public SavedFilterEvent(Filter filter, Action action) {
        this.filter = filter;
        this.action = action;
    }

    public Filter getFilter() {
        return filter;
    }

    public Action getAction() {
        return action;
    }
}
