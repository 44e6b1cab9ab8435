/*
 * Carries the offline flag and whether the switch came from the user.
 */
package com.elrelor.android.eventbus.event;

/**
 * Event to be posted whenever the app switches between online and offline mode.
 */
public class OfflineModeEvent {

    private boolean offline;
    private boolean isUserEvent;

    /**
     * Leaves isUserEvent at its default false, so the change counts as not user-initiated.
     */
    public OfflineModeEvent(boolean offline) {
        this.offline = offline;
    }

    /**
     * Use this constructor when the switch must be marked as user-initiated.
     */
    public OfflineModeEvent(boolean offline, boolean isUserEvent) {
        this.offline = offline;
        this.isUserEvent = isUserEvent;
    }

    public boolean isUserEvent() {
        return isUserEvent;
    }

    public void setUserEvent(boolean userEvent) {
        isUserEvent = userEvent;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }
}
