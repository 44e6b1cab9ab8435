/*
 * Plain holder for the full player's last fetched release and its list of similar releases. The
 * setters store the given references as they are, and both getters return null until something has
 * been set.
 */
package com.elrelor.android.util;

import com.elrelor.android.persistence.model.Release;

import java.util.List;

public class FullPlayerStateManager
{
	private List<Release> similarContent;

	private Release lastFetchedRelease;

	public List<Release> getSimilarContent()
	{
		return similarContent;
	}

	public void setSimilarContent(List<Release> similarContent)
	{
		this.similarContent = similarContent;
	}

	public Release getLastFetchedRelease()
	{
		return lastFetchedRelease;
	}

	public void setLastFetchedRelease(Release lastFetchedRelease)
	{
		this.lastFetchedRelease = lastFetchedRelease;
	}
}
