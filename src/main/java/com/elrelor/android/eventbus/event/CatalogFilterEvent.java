/*
 * Pairs a catalog filter with one of two actions, CHANGED or APPLIED, so one event type reports
 * both and receivers branch on getAction.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.controller.model.CatalogFilter;

public class CatalogFilterEvent {
    public enum Action {
        CHANGED, APPLIED
    }

    private CatalogFilter filter;
    private Action action;

    public CatalogFilterEvent(CatalogFilter filter, Action action) {
        this.filter = filter;
        this.action = action;
    }

    public CatalogFilter getFilter() {
        return filter;
    }

    public Action getAction() {
        return action;
    }
}
