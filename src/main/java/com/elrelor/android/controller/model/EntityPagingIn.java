package com.elrelor.android.controller.model;

import com.elrelor.android.controller.enumeration.Operator;
import com.elrelor.android.controller.enumeration.SortField;

import java.util.List;

/**
 * Adds multi-field sorting and a single condition to the inherited paging settings.
 */
public class EntityPagingIn extends Pagination {

	private List<SortField> multipleSortFields;

	private String conditionField;

	private String conditionValue;

	private boolean conditionReversed;

	private Operator conditionOperator;
	
}
