/*
 * Declares device endpoints as a Retrofit interface: the three device-list methods return RxJava
 * Observables, which need an RxJava call adapter, and the version update returns a plain Call.
 */
package com.elrelor.android.controller.service;

import com.elrelor.android.controller.request.DisconnectDeviceRequest;
import com.elrelor.android.controller.request.UpdateDeviceVersionRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.response.GetDeviceListResponse;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DeviceService {
    // RX Java Observable
    @POST("getDeviceList")
    Observable<GetDeviceListResponse> getDeviceList();

    @POST("disconnectDevice")
    Observable<CommonResponse> disconnectDevice(@Body DisconnectDeviceRequest disconnectDeviceRequest);

    /**
     * The method name differs from its path, which is disconnectOtherDevices.
     */
    @POST("disconnectOtherDevices")
    Observable<CommonResponse> disconnectAllDevices();

    /**
     * The only method here that returns a Call, so it is run with execute or enqueue rather than
     * subscribed to.
     */
    @POST("updateDeviceVersion")
    Call<CommonResponse> updateDeviceVersion(@Body UpdateDeviceVersionRequest updateDeviceVersionRequest);
}
