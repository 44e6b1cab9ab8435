/*
 * Response listing the rewards available to a user, kept as a concrete ArrayList of Reward models.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.Reward;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * Repeats the base class's ignore-unknown setting on this subclass, so extra JSON fields are
 * skipped here too.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class GetAvailableRewardListResponse extends CommonResponse {

    /**
     * Null until set; an empty list and a missing list are different values.
     */
    private ArrayList<Reward> availableRewardList;
    
    /**
     * @return the availableRewardList
     */
    public ArrayList<Reward> getAvailableRewardList() {
        return availableRewardList;
    }

    /**
     * @param availableRewardList the availableRewardList to set
     */
    public void setAvailableRewardList(ArrayList<Reward> availableRewardList) {
        this.availableRewardList = availableRewardList;
    }

}
