/*
 * Extends CommonResponse with a list of Right values, null until setRightList stores one.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.Right;

import java.util.List;

public class GetRightListResponse extends CommonResponse {

    private List<Right> rightList;

    public List<Right> getRightList() {
        return rightList;
    }

    public void setRightList(List<Right> rightList) {
        this.rightList = rightList;
    }
}
