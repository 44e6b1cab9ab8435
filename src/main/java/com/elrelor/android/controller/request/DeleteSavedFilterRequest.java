/*
 * Request body carrying the Integer id of one saved filter to delete; the id is stored unchecked,
 * so null is accepted.
 */
package com.elrelor.android.controller.request;

public class DeleteSavedFilterRequest {

    private Integer savedFilterId;

    public DeleteSavedFilterRequest(final Integer savedFilterId) {
        this.savedFilterId = savedFilterId;
    }

    public Integer getSavedFilterId() {
        return savedFilterId;
    }

    public void setSavedFilterId(final Integer savedFilterId) {
        this.savedFilterId = savedFilterId;
    }
}
