package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Filter implements Serializable {

	/**
	 * Read and written under the JSON key "id", but named code in Java.
	 */
	@JsonProperty("id")
	private Integer code;

	private String name;

	/**
	 * Nested filter set, null until set.
	 */
	private CatalogFilter filters;

	/**
	 * Separate from the sortField inside filters. Nothing here keeps the two in step.
	 */
	private com.elrelor.android.controller.enumeration.SortField sortField;

	
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the code
	 */
	public Integer getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(Integer code) {
		this.code = code;
	}

	/**
	 * @return the filters
	 */
	public CatalogFilter getFilters() {
		return filters;
	}

	/**
	 * @param filterList the filters to set
	 */
	public void setFilters(CatalogFilter filterList) {
		this.filters = filterList;
	}

	public com.elrelor.android.controller.enumeration.SortField getSortField() {
		return sortField;
	}

	public void setSortField(com.elrelor.android.controller.enumeration.SortField sortField) {
		this.sortField = sortField;
	}
	
}
