/*
 * Request body wrapping one Device value, passed to the constructor and replaceable through
 * setDevice; the object is kept by reference.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Device;

public class UpdateDeviceVersionRequest {

    private Device device;

    public UpdateDeviceVersionRequest(final Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(final Device device) {
        this.device = device;
    }
}
