/*
 * Sends device version updates to the device/ endpoint under BASE_REST. afterInjection must run
 * first to build deviceService with addCookiesInterceptor. updateDeviceVersion, the only other
 * method, then passes its request on and returns the CommonResponse from service.call.
 */
package com.elrelor.android.controller;

import com.elrelor.android.controller.request.UpdateDeviceVersionRequest;
import com.elrelor.android.controller.response.CommonResponse;
import com.elrelor.android.controller.service.DeviceService;
import com.elrelor.android.controller.service.GetControllerParams;

public class DeviceRepository extends BaseController
{
	public static final String BASE_URL = ServerAddresses.BASE_REST.getValue().concat("device/");
	private DeviceService deviceService;
	
	public void afterInjection()
	{
		GetControllerParams params = new GetControllerParams.Builder()
				.addInterceptor(addCookiesInterceptor)
				.build();
		
		deviceService = service.getController(DeviceService.class, BASE_URL, params);
	}
	
	public CommonResponse updateDeviceVersion(final UpdateDeviceVersionRequest updateDeviceVersionRequest)
	{
		return service.call(deviceService.updateDeviceVersion(updateDeviceVersionRequest));
	}
	
}
