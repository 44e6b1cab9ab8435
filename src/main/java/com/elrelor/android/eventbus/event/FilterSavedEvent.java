/*
 * Carries the saved Filter by reference; it has no setter, so the event's filter cannot be
 * swapped.
 */
package com.elrelor.android.eventbus.event;

import com.elrelor.android.controller.model.Filter;

public class FilterSavedEvent {
    private Filter filter;

    public FilterSavedEvent(Filter filter) {
        this.filter = filter;
    }

    public Filter getFilter() {
        return filter;
    }
}
