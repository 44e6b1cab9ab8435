/*
 * Request body listing the plan families to fetch, built from either one family or a whole list.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.enumeration.Family;

import java.util.ArrayList;
import java.util.List;

public class GetPlanListRequest {

    private List<Family> planFamilyList;

    /**
     * Wraps the single family in a new list, so this instance owns that list.
     */
    public GetPlanListRequest(Family familyType){
        planFamilyList = new ArrayList<Family>();
        planFamilyList.add(familyType);
    }

    /**
     * Keeps the caller's list as given, without copying, so later changes to it show up here, and
     * a null list stays null.
     */
    public GetPlanListRequest(List<Family> familyTypes){
        planFamilyList = familyTypes;
    }

    public List<Family> getPlanFamilyList() {
        return planFamilyList;
    }

    public void setPlanFamilyList(List<Family> familyTypes) {
        this.planFamilyList = familyTypes;
    }
}
