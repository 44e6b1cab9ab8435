/*
 * Jackson-mapped bean holding a boolean flag and an int track limit; keys it does not know are
 * skipped on reading.
 */
package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserBenefits implements Serializable {

    private boolean cloudUnlimited;

    /**
     * A primitive int, so a payload without this key leaves 0, the same as an explicit zero limit.
     */
    private int cloudTrackLimit;

    public boolean isCloudUnlimited() {
        return cloudUnlimited;
    }

    public void setCloudUnlimited(final boolean cloudUnlimited) {
        this.cloudUnlimited = cloudUnlimited;
    }

    public int getCloudTrackLimit() {
        return cloudTrackLimit;
    }

    public void setCloudTrackLimit(final int cloudTrackLimit) {
        this.cloudTrackLimit = cloudTrackLimit;
    }
}
