/*
 * Base response type holding a status and a text value, which the other response types here extend
 * directly or through intermediate types.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.enumeration.ResponseStatus;
import com.elrelor.android.controller.enumeration.ResponseText;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Jackson skips unknown JSON properties instead of failing, so payloads with extra fields still
 * parse into this type and its subclasses.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CommonResponse {
    
    private ResponseStatus responseStatus;
    private ResponseText responseText;

    /**
     * Jackson creates instances through this no-argument constructor and then fills the fields
     * through the setters.
     */
    public CommonResponse() {
        super();
    }
    
    public ResponseStatus getResponseStatus() {
        return responseStatus;
    }

    public void setResponseStatus(ResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    public ResponseText getResponseText() {
        return responseText;
    }

    public void setResponseText(ResponseText responseText) {
        this.responseText = responseText;
    }
}
