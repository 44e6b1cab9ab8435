/*
 * Carries a single count value, fixed when the event is created.
 */
package com.elrelor.android.eventbus.event;

public class MediaScannerCountEvent {
    private int count;

    public MediaScannerCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
