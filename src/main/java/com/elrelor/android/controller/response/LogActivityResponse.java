/*
 * Adds no members; everything it carries comes from CommonResponse.
 */
package com.elrelor.android.controller.response;

public class LogActivityResponse extends CommonResponse {
}
