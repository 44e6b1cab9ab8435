/*
 * Pairs a permission name with a request code; both are fixed at construction and exposed only
 * through getters.
 */
package com.elrelor.android.eventbus.event;

public class RequestPermissionEvent {
    private String permission;
    private int requestCode;

    public RequestPermissionEvent(String permission, int requestCode) {
        this.permission = permission;
        this.requestCode = requestCode;
    }

    public String getPermission() {
        return permission;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
