/*
 * Carries one page number, fixed at construction and read through getPage.
 */
package com.elrelor.android.eventbus.event;

public class DiscoverPageChangedEvent {
    private int page;

    public DiscoverPageChangedEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
