/*
 * Pairs a device id with a version; the no-argument constructor leaves both null for the setters
 * to fill.
 */
package com.elrelor.android.controller.model;

public class Device {

	private String deviceId;

	private String version;

	public Device() {
	}

	public Device(String deviceId, String version) {
		this.deviceId = deviceId;
		this.version = version;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
