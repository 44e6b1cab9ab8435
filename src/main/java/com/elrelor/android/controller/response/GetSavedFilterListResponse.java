/*
 * UserContentResponse subtype returning the list of saved Filter models.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.Filter;

import java.util.List;

public class GetSavedFilterListResponse extends UserContentResponse {

    /**
     * Null until set; the caller's list reference is stored directly.
     */
    private List<Filter> savedFilterList;

    public List<Filter> getSavedFilterList() {
        return savedFilterList;
    }

    public void setSavedFilterList(List<Filter> savedFilterList) {
        this.savedFilterList = savedFilterList;
    }
}
