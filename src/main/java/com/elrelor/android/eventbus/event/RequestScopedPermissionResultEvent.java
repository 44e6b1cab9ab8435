/*
 * Carries whether a scoped permission request was granted.
 */
package com.elrelor.android.eventbus.event;

public class RequestScopedPermissionResultEvent {

    public boolean granted;

    public RequestScopedPermissionResultEvent(boolean granted) {
        this.granted = granted;
    }
}
