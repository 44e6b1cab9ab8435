/*
 * Wraps a single parent genre id given at construction; no no-argument constructor is declared.
 */
package com.elrelor.android.controller.request;

public class GetSubGenreListRequest {

	private String parentGenreId;

	public GetSubGenreListRequest(String parentGenreId) {
		this.parentGenreId = parentGenreId;
	}

	public String getParentGenreId() {
		return parentGenreId;
	}

	public void setParentGenreId(String parentGenreId) {
		this.parentGenreId = parentGenreId;
	}
}
