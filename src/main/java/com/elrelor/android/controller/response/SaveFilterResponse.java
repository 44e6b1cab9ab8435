/*
 * Returns the saved filter as a Filter model, on top of the user-content response base fields.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.Filter;

public class SaveFilterResponse extends UserContentResponse{
    private Filter savedFilter;

    public Filter getSavedFilter() {
        return savedFilter;
    }

    public void setSavedFilter(Filter savedFilter) {
        this.savedFilter = savedFilter;
    }
}
