/*
 * Creates the device service client under "device/" and wraps its calls to list devices,
 * disconnect one device by ID, and disconnect all devices. Each call returns an Observable
 * composed with SessionTransformer. Requests carry the stored cookies with 60-second timeouts, and
 * no received-cookie interceptor is registered.
 */
package com.elrelor.android.controller.newarchitecture

import android.content.Context

import com.elrelor.android.controller.ServerAddresses
import com.elrelor.android.controller.request.DisconnectDeviceRequest
import com.elrelor.android.controller.response.CommonResponse
import com.elrelor.android.controller.response.GetDeviceListResponse
import com.elrelor.android.controller.service.DeviceService
import com.elrelor.android.controller.service.GetControllerParams
import com.elrelor.android.rxutils.SessionTransformer

import io.reactivex.Observable

class DeviceRepository(context: Context) : BaseControllerKt(context) {
    /**
     * Declared as a public var, so outside code can replace the service after init, and the
     * methods below use whatever instance is current.
     */
    var deviceService: DeviceService
    init {
        val c = DeviceService::class.java
        val params = GetControllerParams.Builder()
                .addInterceptor(addCookiesInterceptor)
                .readTimeoutSeconds(60)
                .writeTimeoutSeconds(60)
                .connectTimeoutSeconds(60)
                .build()
        deviceService = getController(c, ServerAddresses.BASE_REST.value + "device/", params)
    }

    fun getDeviceList(): Observable<GetDeviceListResponse> {
        // deviceList is Kotlin's property syntax for the service's getDeviceList getter.
        return deviceService.deviceList.compose(SessionTransformer())
    }

    fun disconnectDevice(deviceId: String): Observable<CommonResponse> {
        // The ID string is sent inside a DisconnectDeviceRequest body, not as a path or query
        // value.
        return deviceService.disconnectDevice(DisconnectDeviceRequest(deviceId)).compose(SessionTransformer())
    }

    fun disconnectAllDevices(): Observable<CommonResponse> {
        return deviceService.disconnectAllDevices().compose(SessionTransformer())
    }
}
