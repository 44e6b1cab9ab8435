/*
 * Request payload naming the device to disconnect by its string id, the same type as Device's
 * deviceId.
 */
package com.elrelor.android.controller.request;

public class DisconnectDeviceRequest {

    private String deviceId;

    public DisconnectDeviceRequest(final String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }
}
