/*
 * Jackson model for the device-list response, holding every device and the current one, skipping
 * unknown JSON fields.
 */
package com.elrelor.android.controller.response

import com.elrelor.android.newarchitecture.data.Device
import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class GetDeviceListResponse : CommonResponse() {
    var deviceList: List<Device>? = null
    var currentDevice: Device? = null
}
