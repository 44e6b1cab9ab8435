/*
 * Adds no members; all its content comes from UserContentResponse.
 */
package com.elrelor.android.controller.response;

public class GetTrackStreamingUrlResponse extends UserContentResponse {
}
