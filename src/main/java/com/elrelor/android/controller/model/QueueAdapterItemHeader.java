/*
 * Header row for the queue list that carries a title.
 */
package com.elrelor.android.controller.model;

import com.elrelor.android.view.adapter.helper.QueueAdapterItem;

public class QueueAdapterItemHeader implements QueueAdapterItem {

	private String title;

	public QueueAdapterItemHeader(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Reports 0 as this header's item type code in the queue item scheme.
	 */
	@Override
	public int getQueueUIType() {
		return 0;
	}
}
