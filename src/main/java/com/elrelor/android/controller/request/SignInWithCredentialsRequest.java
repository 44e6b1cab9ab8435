/*
 * Request body for signing in with an email and password, plus a Device value describing the
 * caller, all passed to the constructor and each replaceable through a setter.
 */
package com.elrelor.android.controller.request;

import com.elrelor.android.controller.model.Device;

public class SignInWithCredentialsRequest {

    private String email;

    private String password;

    private Device device;

    /**
     * Order is email, password, device; the first two are both Strings, so swapping them still
     * compiles.
     */
    public SignInWithCredentialsRequest(final String email, final String password, final Device device) {
        this.email = email;
        this.password = password;
        this.device = device;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(final Device device) {
        this.device = device;
    }
}
