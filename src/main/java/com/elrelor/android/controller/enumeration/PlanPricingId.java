package com.elrelor.android.controller.enumeration;

public enum PlanPricingId {

	OPEN_ACCESS_MONTHLY(1),

	OPEN_ACCESS_ANNUAL(2);

	private Integer value;

	PlanPricingId(final Integer value) {
		this.value = value;
	}

	public Integer getValue() {
		return value;
	}
}
