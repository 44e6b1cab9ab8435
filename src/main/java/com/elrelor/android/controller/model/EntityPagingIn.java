/*
 * Extends the paging, sort and count settings of Pagination with a list of sort fields and one
 * condition, given as a field name, a value, an operator and a reversed flag. Every member is a
 * plain accessor with no checks, so unset fields stay null or false and any combination can be
 * stored.
 */
package com.elrelor.android.controller.model;

import com.elrelor.android.controller.enumeration.Operator;
import com.elrelor.android.controller.enumeration.SortField;

import java.util.List;

public class EntityPagingIn extends Pagination {

	/**
	 * Separate from the single sortField inherited from Pagination; setting this list leaves
	 * descending unchanged.
	 */
	private List<SortField> multipleSortFields;

	private String conditionField;

	private String conditionValue;

	private boolean conditionReversed;

	private Operator conditionOperator;

	public List<SortField> getMultipleSortFields() {
		return multipleSortFields;
	}

	public void setMultipleSortFields(List<SortField> multipleSortFields) {
		this.multipleSortFields = multipleSortFields;
	}

	public String getConditionField() {
		return conditionField;
	}

	public void setConditionField(String conditionField) {
		this.conditionField = conditionField;
	}

	public String getConditionValue() {
		return conditionValue;
	}

	public void setConditionValue(String conditionValue) {
		this.conditionValue = conditionValue;
	}

	public boolean isConditionReversed() {
		return conditionReversed;
	}

	public void setConditionReversed(boolean conditionReversed) {
		this.conditionReversed = conditionReversed;
	}

	public Operator getConditionOperator() {
		return conditionOperator;
	}

	public void setConditionOperator(Operator conditionOperator) {
		this.conditionOperator = conditionOperator;
	}
}
