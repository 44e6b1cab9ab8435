/*
 * Adds nothing to CommonResponse; it is the shared base for the user-content responses.
 */
package com.elrelor.android.controller.response;

public class UserContentResponse extends CommonResponse {
}
