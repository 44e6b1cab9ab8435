/*
 * Response body that adds a sign-up flag to the status and text it inherits from CommonResponse.
 */
package com.elrelor.android.controller.response;

public class AccountResponse extends CommonResponse {

    private boolean signUp;

    public boolean isSignUp() {
        return signUp;
    }

    public void setSignUp(boolean signUpVal) {
        signUp = signUpVal;
    }
    
}
