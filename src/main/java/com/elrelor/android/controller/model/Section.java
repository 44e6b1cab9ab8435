/*
 * Named group of SectionItem entries with a type string, read from JSON with unknown properties
 * ignored.
 */
package com.elrelor.android.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Section {

	private String id;

	private String sectionType;

	/**
	 * No default list, so this is null when the JSON leaves it out, unlike Decade's year list,
	 * which starts empty.
	 */
	private List<SectionItem> sectionItemList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSectionType() {
		return sectionType;
	}

	public void setSectionType(String sectionType) {
		this.sectionType = sectionType;
	}

	public List<SectionItem> getSectionItemList() {
		return sectionItemList;
	}

	public void setSectionItemList(List<SectionItem> sectionItemList) {
		this.sectionItemList = sectionItemList;
	}
}
