package com.elrelor.android.controller.model;

/**
 * pageNumber and pageSize are boxed and stay null until set. The booleans default to false.
 */
public class Pagination {

	private Integer pageNumber;

	private Integer pageSize;

	private com.elrelor.android.controller.enumeration.SortField sortField;

	private boolean descending;

	private boolean countTotalResults;

	
	/**
	 * @return the pageNumber
	 */
	public Integer getPageNumber() {
		return this.pageNumber;
	}

	/**
	 * @param pageNumber the pageNumber to set
	 */
	public void setPageNumber(Integer pageNumber) {
		this.pageNumber = pageNumber;
	}

	/**
	 * @return the sortField
	 */
	public com.elrelor.android.controller.enumeration.SortField getSortField() {
		return this.sortField;
	}

	/**
	 * @param sortField the sortField to set
	 */
	public void setSortField(com.elrelor.android.controller.enumeration.SortField sortField) {
		this.sortField = sortField;
		// A null sortField clears the sort and leaves descending as it was.
		if (sortField == null) {
			return;
		}
		switch(sortField) {
		// Sort fields that are ordered descending.
		case RELEVANCE:
		case POPULARITY:
		case POPULARITY_TODAY:
		case POPULARITY_THIS_WEEK:
		case POPULARITY_THIS_MONTH:
		case RELEASE_DATE:
		case DATE_ADDED:
			descending = true;
			break;
		// Other fields leave descending as it was. It is not reset to false, so an earlier true
		// carries over.
		default:
			break;
		}
	}

	/**
	 * @return the descending
	 */
	public boolean isDescending() {
		return this.descending;
	}

	/**
	 * @param descending the descending to set
	 */
	public void setDescending(boolean descending) {
		// Call this after setSortField to override the descending order that setSortField forces.
		this.descending = descending;
	}

	/**
	 * @return the pageSize
	 */
	public Integer getPageSize() {
		return this.pageSize;
	}

	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @return the countTotalResults
	 */
	public boolean isCountTotalResults() {
		return this.countTotalResults;
	}

	/**
	 * @param countTotalResults the countTotalResults to set
	 */
	public void setCountTotalResults(boolean countTotalResults) {
		this.countTotalResults = countTotalResults;
	}
	
}
