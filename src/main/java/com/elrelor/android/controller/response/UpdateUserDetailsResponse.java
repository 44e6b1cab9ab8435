/*
 * Adds no fields of its own; everything comes from AccountResponse.
 */
package com.elrelor.android.controller.response;

public class UpdateUserDetailsResponse extends AccountResponse {
}
