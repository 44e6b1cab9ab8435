/*
 * Holds a list of user track ids, null until the setter runs.
 */
package com.elrelor.android.controller.request;

import java.util.ArrayList;

public class GetTrackStreamingUrlListRequest {

	/**
	 * Declared as ArrayList, so the setter accepts only that type and not any List.
	 */
	private ArrayList<Long> userTrackIdList;

	public ArrayList<Long> getUserTrackIdList() {
		return userTrackIdList;
	}

	public void setUserTrackIdList(ArrayList<Long> userTrackIdList) {
		this.userTrackIdList = userTrackIdList;
	}
}
