/*
 * Request body with an email, a password and a full name, all three Strings set together in the
 * constructor and each replaceable through a setter.
 */
package com.elrelor.android.controller.request;

public class SignUpRequest {

    private String email;

    private String password;

    private String fullName;

    /**
     * All three parameters are Strings, so the order email, password, fullName must be kept by
     * hand.
     */
    public SignUpRequest(final String email, final String password, final String fullName) {
        this.email = email;
        this.password = password;
        this.fullName = fullName;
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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(final String fullName) {
        this.fullName = fullName;
    }
}
