/*
 * Plan pricing identifiers, each mapped to a fixed numeric id.
 */
package com.elrelor.android.controller.enumeration;

public enum PlanPricingId {

	OPEN_ACCESS_MONTHLY(3),

	OPEN_ACCESS_ANNUAL(4);

	private Integer value;

	PlanPricingId(final Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
