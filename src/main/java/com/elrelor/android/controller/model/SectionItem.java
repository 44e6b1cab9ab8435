/*
 * One entry of a Section, read from JSON. It can carry display text, images, an action and target,
 * and any of several catalogue objects such as a release, a release list, an artist, a track, a
 * label or a genre. It also carries chart fields. Which fields are filled depends on the entry:
 * object fields left unset stay null and the chart numbers stay 0. It is Serializable, so the
 * referenced persistence model types must be serializable too whenever an item is written.
 */
package com.elrelor.android.controller.model;

import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Genre;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SectionItem implements Serializable {

	/**
	 * Kept as a raw string and not checked against any fixed set here.
	 */
	private String template;

	/**
	 * The action and its target are kept as raw strings, with no parsing in this class.
	 */
	private String sectionAction;

	private String actionTarget;

	/**
	 * Each text field is a JSON object whose values map to String; a nested object given as a
	 * value would not map to String.
	 */
	private Map<String, String> headline;

	private Map<String, String> subtitle;

	private Map<String, String> eyebrow;

	private Map<String, String> cta;

	private Map<String, String> caption;

	/**
	 * Image locations are plain strings; they are not checked or turned into URLs here.
	 */
	private String backgroundUrl;

	private String titleImageUrl;

	private Release release;

	/**
	 * Sits alongside the single release field, and either or both may be null.
	 */
	private List<Release> releaseList;

	private Artist artist;

	private Track track;

	private Label label;

	private Genre genre;

	/**
	 * Chart position and its change; both are 0 when absent from the data.
	 */
	private int rank;

	private int change;

	/**
	 * Jackson names this property "new" from the isNew and setNew methods, so a JSON key "new"
	 * fills it; because unknown properties are ignored, a key "isNew" would be dropped without
	 * error.
	 */
	private boolean isNew;

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getSectionAction() {
		return sectionAction;
	}

	public void setSectionAction(String sectionAction) {
		this.sectionAction = sectionAction;
	}

	public String getActionTarget() {
		return actionTarget;
	}

	public void setActionTarget(String actionTarget) {
		this.actionTarget = actionTarget;
	}

	public Map<String, String> getHeadline() {
		return headline;
	}

	public void setHeadline(Map<String, String> headline) {
		this.headline = headline;
	}

	public Map<String, String> getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(Map<String, String> subtitle) {
		this.subtitle = subtitle;
	}

	public Map<String, String> getEyebrow() {
		return eyebrow;
	}

	public void setEyebrow(Map<String, String> eyebrow) {
		this.eyebrow = eyebrow;
	}

	public Map<String, String> getCta() {
		return cta;
	}

	public void setCta(Map<String, String> cta) {
		this.cta = cta;
	}

	public Map<String, String> getCaption() {
		return caption;
	}

	public void setCaption(Map<String, String> caption) {
		this.caption = caption;
	}

	public String getBackgroundUrl() {
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
		this.backgroundUrl = backgroundUrl;
	}

	public String getTitleImageUrl() {
		return titleImageUrl;
	}

	public void setTitleImageUrl(String titleImageUrl) {
		this.titleImageUrl = titleImageUrl;
	}

	public Release getRelease() {
		return release;
	}

	public void setRelease(Release release) {
		this.release = release;
	}

	public List<Release> getReleaseList() {
		return releaseList;
	}

	public void setReleaseList(List<Release> releaseList) {
		this.releaseList = releaseList;
	}

	public Artist getArtist() {
		return artist;
	}

	public void setArtist(Artist artist) {
		this.artist = artist;
	}

	public Track getTrack() {
		return track;
	}

	public void setTrack(Track track) {
		this.track = track;
	}

	public Label getLabel() {
		return label;
	}

	public void setLabel(Label label) {
		this.label = label;
	}

	public Genre getGenre() {
		return genre;
	}

	public void setGenre(Genre genre) {
		this.genre = genre;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getChange() {
		return change;
	}

	public void setChange(int change) {
		this.change = change;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
}
