/*
 * Holds a set of catalog filter choices that Jackson reads and writes, skipping unknown JSON
 * properties and the sub-genre list. Each multi-valued filter is a list that starts empty. The
 * single-item set methods append to it, the clear methods empty it, and the list setters swap in
 * another list. The album rating filter and the minimum release rating are kept in step by their
 * two setters. isAllFiltersEmpty and isTopLevelGenre read the current choices to classify the
 * filter without changing it.
 */
package com.elrelor.android.controller.model;

import com.elrelor.android.controller.enumeration.AlbumRatingFilter;
import com.elrelor.android.controller.enumeration.ContentType;
import com.elrelor.android.controller.enumeration.DateAddedFilter;
import com.elrelor.android.controller.enumeration.FeaturedFilter;
import com.elrelor.android.controller.enumeration.Quality;
import com.elrelor.android.controller.enumeration.ReleaseType;
import com.elrelor.android.persistence.model.Genre;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogFilter implements Serializable {

	/**
	 * Null means no date filter, and both emptiness checks test it against null.
	 */
	private DateAddedFilter dateAddedFilter;

	/**
	 * setFeaturedFilter appends here without a duplicate check, so the same value can appear more
	 * than once.
	 */
	private List<FeaturedFilter> featureFilterList = new ArrayList<FeaturedFilter>();

	private List<ContentType> contentTypeList = new ArrayList<ContentType>();

	private List<Quality> qualityList = new ArrayList<Quality>();

	private List<String> genreIdList = new ArrayList<String>();

	@JsonIgnore
	private List<String> subGenreList = new ArrayList<String>();

	/**
	 * Filled only by setGenre, in step with genreIdList; setGenreId adds an id with no matching
	 * Genre here.
	 */
	private List<Genre> genreList = new ArrayList<Genre>();

	private List<Integer> decadeList = new ArrayList<Integer>();

	private List<Integer> yearList = new ArrayList<Integer>();

	/**
	 * Stored for callers but consulted by neither isAllFiltersEmpty nor isTopLevelGenre, so a sort
	 * choice alone still counts as empty.
	 */
	private com.elrelor.android.controller.enumeration.SortField sortField;

	private ReleaseType releaseType;

	private AlbumRatingFilter albumRatingFilter;
	
	/**
	 * Mirrors albumRatingFilter: each of their setters also writes the other, and a null filter
	 * gives 0.
	 */
	private int minReleaseRating;
	

	/**
	 * @return the dateAddedFilter
	 */
	public DateAddedFilter getDateAddedFilter() {
		return dateAddedFilter;
	}

	/**
	 * @param dateAddedFilter the dateAddedFilter to set
	 */
	public void setDateAddedFilter(DateAddedFilter dateAddedFilter) {
		this.dateAddedFilter = dateAddedFilter;
	}

	/**
	 * @return the featureFilterList
	 */
	public List<FeaturedFilter> getFeatureFilterList() {
		// Returns the live list, so changes the caller makes alter this filter.
		return featureFilterList;
	}

	/**
	 * @param featureFilterList the featureFilterList to set
	 */
	public void setFeatureFilterList(List<FeaturedFilter> featureFilterList) {
		// Replaces the list reference, so a null argument makes later add, clear and
		// isAllFiltersEmpty calls throw NullPointerException.
		this.featureFilterList = featureFilterList;
	}

	public void clearFeaturedFilterList() {
		this.featureFilterList.clear();
	}
	
	/**
	 * Appends rather than replaces, despite the set prefix; call clearFeaturedFilterList first to
	 * make this the only featured filter.
	 */
	public void setFeaturedFilter(FeaturedFilter featuredFilter) {
		this.featureFilterList.add(featuredFilter);
	}
	
	/**
	 * List.remove drops only the first equal entry, so a value added twice stays once.
	 */
	public void removeFeaturedFilter(FeaturedFilter featuredFilter) {
		this.featureFilterList.remove(featuredFilter);
	}

	/**
	 * @return the contentTypeList
	 */
	public List<ContentType> getContentTypeList() {
		return contentTypeList;
	}

	/**
	 * @param contentTypeList the contentTypeList to set
	 */
	public void setContentTypeList(List<ContentType> contentTypeList) {
		this.contentTypeList = contentTypeList;
	}

	public void clearContentTypeList() {
		this.contentTypeList.clear();
	}
	
	public void setContentType(ContentType contentType) {
		this.contentTypeList.add(contentType);
	}
	
	/**
	 * @return the qualityList
	 */
	public List<Quality> getQualityList() {
		return qualityList;
	}

	/**
	 * @param qualityList the qualityList to set
	 */
	public void setQualityList(List<Quality> qualityList) {
		this.qualityList = qualityList;
	}

	
	public void clearQualityList() {
		this.qualityList.clear();
	}
	
	public void setQuality(Quality quality) {
		this.qualityList.add(quality);
	}
	
	/**
	 * @return the genreIdList
	 */
	public List<String> getGenreIdList() {
		return genreIdList;
	}

	/**
	 * @param genreIdList the genreIdList to set
	 */
	public void setGenreIdList(List genreIdList) {
		this.genreIdList = genreIdList;
	}

	public void clearGenreIdList() {
		// Clears only the ids; Genre objects added by setGenre stay in genreList.
		this.genreIdList.clear();
	}
	
	public void setGenreId(String genreId) {
		this.genreIdList.add(genreId);
	}
	
	public void setGenre(Genre genre) {
		// A null genre throws NullPointerException here, before either list changes, so the two
		// lists never get out of step through this method.
		this.genreIdList.add(genre.getCode());	
		this.genreList.add(genre);
	}
		
	public void setDecade(Integer decade) {
		this.decadeList.add(decade);	
	}

	/**
	 * @return the decadeList
	 */
	public List<Integer> getDecadeList() {
		return decadeList;
	}

	/**
	 * @param decadeList the decadeList to set
	 */
	public void setDecadeList(List<Integer> decadeList) {
		this.decadeList = decadeList;
	}
	
	public void setYear(Integer year) {
		this.yearList.add(year);
	}

	/**
	 * @return the yearList
	 */
	public List<Integer> getYearList() {
		return yearList;
	}

	/**
	 * @param yearList the yearList to set
	 */
	public void setYearList(List<Integer> yearList) {
		this.yearList = yearList;
	}

	public void clearDecadeList() {
		this.decadeList.clear();
	}
	
	public void clearYearList() {
		this.yearList.clear();
	}
	
	public List<Genre> getGenreList() {
		return this.genreList;
	}

	/**
	 * @return the sortField
	 */
	public com.elrelor.android.controller.enumeration.SortField getSortField() {
		return sortField;
	}

	/**
	 * @param sortField the sortField to set
	 */
	public void setSortField(com.elrelor.android.controller.enumeration.SortField sortField) {
		this.sortField = sortField;
	}

	public List<String> getSubGenreList() {
		return subGenreList;
	}

	public void setSubGenreList(List<String> subGenreList) {
		this.subGenreList = subGenreList;
	}

	/**
	 * @return the releaseType
	 */
	public ReleaseType getReleaseType() {
		return releaseType;
	}

	/**
	 * @param releaseType the releaseType to set
	 */
	public void setReleaseType(ReleaseType releaseType) {
		this.releaseType = releaseType;
	}

	public boolean isAllFiltersEmpty() {
		// True only when none of these nine filters is set; minReleaseRating is not read directly,
		// but its setter also sets albumRatingFilter, which is read.
		return (dateAddedFilter == null && 
						featureFilterList.isEmpty() && 
						contentTypeList.isEmpty() && 
						qualityList.isEmpty() && 
						genreIdList.isEmpty() && 
						decadeList.isEmpty() &&
			            albumRatingFilter == null &&
			            releaseType == null &&
			            yearList.isEmpty());
	}
	
	public boolean isTopLevelGenre() {
		// Checks only six filters, with genre ids required to be present. Example: genreIdList
		// holding one id and nothing else gives true, adding one quality gives false, and adding a
		// year, release type or album rating still gives true because those are not checked.
		return (dateAddedFilter == null && 
						featureFilterList.isEmpty() && 
						contentTypeList.isEmpty() && 
						qualityList.isEmpty() && 
						!genreIdList.isEmpty() && 
						decadeList.isEmpty());
	}

	/**
	 * @return the albumRatingFilter
	 */
	public AlbumRatingFilter getAlbumRatingFilter() {
		return albumRatingFilter;
	}

	/**
	 * @param albumRatingFilter the albumRatingFilter to set
	 */
	public void setAlbumRatingFilter(AlbumRatingFilter albumRatingFilter) {
		this.albumRatingFilter = albumRatingFilter;
		// Null resets the rating to 0, so after this call both fields describe the same state.
		if(albumRatingFilter != null) {
			this.minReleaseRating = albumRatingFilter.getValue();
		} else {
			this.minReleaseRating = 0;
		}
	}

	public int getMinReleaseRating() {
		return minReleaseRating;
	}

	public void setMinReleaseRating(int minReleaseRating) {
		this.minReleaseRating = minReleaseRating;
		// Uses an int lookup, not Enum.valueOf(String), and its result replaces albumRatingFilter,
		// so this setter and setAlbumRatingFilter keep the pair in step from either side.
		this.albumRatingFilter = AlbumRatingFilter.valueOf(minReleaseRating);
	}
	
	
	
	
}
