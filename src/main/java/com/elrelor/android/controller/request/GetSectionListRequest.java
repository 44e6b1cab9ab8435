/*
 * Holds two string lists: a section context list that starts null and a platform list that starts
 * as a one-element list holding the Android platform string.
 */
package com.elrelor.android.controller.request;

import java.util.Arrays;
import java.util.List;

public class GetSectionListRequest {

    private List<String> sectionContextList;

    /**
     * Arrays.asList gives a fixed-size list, so add or remove on the returned list throws
     * UnsupportedOperationException; swap the list through the setter instead.
     */
    private List<String> sectionPlatformList = Arrays.asList("ANDROID");

    public List<String> getSectionContextList() {
        return sectionContextList;
    }

    public void setSectionContextList(List<String> sectionContextList) {
        this.sectionContextList = sectionContextList;
    }

    public List<String> getSectionPlatformList() {
        return sectionPlatformList;
    }

    public void setSectionPlatformList(List<String> sectionPlatformList) {
        this.sectionPlatformList = sectionPlatformList;
    }
}
