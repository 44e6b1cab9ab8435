/*
 * Adds no members; all its content comes from CommonResponse.
 */
package com.elrelor.android.controller.response;

public class GetWishListResponse extends CommonResponse {
}
