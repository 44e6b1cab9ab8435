/*
 * Request body carrying one Long label id, set at construction and replaceable later through
 * setLabelId.
 */
package com.elrelor.android.controller.request;

public class GetLabelDetailsRequest {

    private Long labelId;

    public GetLabelDetailsRequest(final Long labelId) {
        this.labelId = labelId;
    }

    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(final Long labelId) {
        this.labelId = labelId;
    }
}
