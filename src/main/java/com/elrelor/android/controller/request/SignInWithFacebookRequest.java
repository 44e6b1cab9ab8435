package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Device;

/**
 * Request body pairing an access token string with a Device value, both set in the constructor and
 * replaceable through setters.
 */
public class SignInWithFacebookRequest {

    private String accessToken;

    private Device device;

    /**
     * The token is stored exactly as given; no check rejects null or empty values.
     */
    public SignInWithFacebookRequest(final String accessToken, final Device device) {
        this.accessToken = accessToken;
        this.device = device;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(final String accessToken) {
        this.accessToken = accessToken;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(final Device device) {
        this.device = device;
    }
}
