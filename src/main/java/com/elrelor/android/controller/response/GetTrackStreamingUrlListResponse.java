/*
 * Response listing streaming URLs for a user's tracks, as a concrete ArrayList of
 * UserTrackStreamingUrl entries.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.UserTrackStreamingUrl;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Unknown JSON properties are skipped during Jackson deserialization instead of raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class GetTrackStreamingUrlListResponse extends CommonResponse {

    /**
     * Null until set; the setter stores the given list reference and the getter returns that same
     * list.
     */
    private ArrayList<UserTrackStreamingUrl> userTrackStreamingUrlList;

    /**
     * @return the userTrackStreamingUrlList
     */
    public ArrayList<UserTrackStreamingUrl> getUserTrackStreamingUrlList() {
        return userTrackStreamingUrlList;
    }

    /**
     * @param userTrackStreamingUrlList
     *            the userTrackStreamingUrlList to set
     */
    public void setUserTrackStreamingUrlList(ArrayList<UserTrackStreamingUrl> userTrackStreamingUrlList) {
        this.userTrackStreamingUrlList = userTrackStreamingUrlList;
    }

}
