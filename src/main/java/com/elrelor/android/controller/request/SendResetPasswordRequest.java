/*
 * Request body holding one email string, set by the constructor and replaceable through setEmail.
 */
package com.elrelor.android.controller.request;

public class SendResetPasswordRequest {

    private String email;

    public SendResetPasswordRequest(final String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }
}
