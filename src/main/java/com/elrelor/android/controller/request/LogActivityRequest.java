/*
 * Describes one activity event: an id string, an activity type, a body of any type and an app
 * version. It also holds platform and product strings that start at fixed values. Neither
 * constructor touches platform or product, so only their setters change them.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.persistence.enumeration.ActivityType;

public class LogActivityRequest {

	private String snid;

	/**
	 * Field initialisers run before either constructor body, so both constructors keep this value.
	 */
	private String platform = "ANDROID";

	private String product = "EMUSIC";

	private ActivityType activityType;

	/**
	 * Typed Object, so any value can be stored; nothing here ties its shape to activityType.
	 */
	private Object activityBody;

	private String appVersion;

	/**
	 * Leaves every field except platform and product null.
	 */
	public LogActivityRequest() {
	}

	public LogActivityRequest(String snid, ActivityType activityType, Object activityBody, String appVersion) {
		this.snid = snid;
		this.activityType = activityType;
		this.activityBody = activityBody;
		this.appVersion = appVersion;
	}

	public String getSnid() {
		return snid;
	}

	public void setSnid(String snid) {
		this.snid = snid;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public ActivityType getActivityType() {
		return activityType;
	}

	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	public Object getActivityBody() {
		return activityBody;
	}

	public void setActivityBody(Object activityBody) {
		this.activityBody = activityBody;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
}
