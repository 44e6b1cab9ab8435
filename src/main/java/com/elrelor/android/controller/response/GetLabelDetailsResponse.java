/*
 * Extends CatalogResponse with one Label value that remains null until setLabel is called.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.Label;

public class GetLabelDetailsResponse extends CatalogResponse {

    private Label label;

    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }
}
