/*
 * Holds the body text of an editorial review read from JSON; unknown properties are ignored.
 */
package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EditorialReview {

	private String body;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
