/*
 * Extends AlgoliaResponse with four result lists, for releases, artists, tracks and labels, each
 * paired with its own Integer count. Every list and count is a separate field with its own setter,
 * so any subset may be filled while the rest stay null.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.persistence.model.Artist;
import com.elrelor.android.persistence.model.Label;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;

import java.util.List;

public class SearchCatalogResponse extends AlgoliaResponse {

    private List<Release> releaseList;
    private List<Artist> artistList;
    private List<Track> trackList;
    private List<Label> labelList;
    /**
     * Each count is set apart from its list, so releaseCount may read 50 while releaseList holds
     * 10; nothing here derives one from the other, and boxed nulls throw NullPointerException if
     * unboxed.
     */
    private Integer releaseCount;
    private Integer artistCount;
    private Integer trackCount;
    private Integer labelCount;

    public List<Release> getReleaseList() {
        return releaseList;
    }

    public void setReleaseList(List<Release> releaseList) {
        this.releaseList = releaseList;
    }

    public List<Artist> getArtistList() {
        return artistList;
    }

    public void setArtistList(List<Artist> artistList) {
        this.artistList = artistList;
    }

    public List<Track> getTrackList() {
        return trackList;
    }

    public void setTrackList(List<Track> trackList) {
        this.trackList = trackList;
    }

    public List<Label> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<Label> labelList) {
        this.labelList = labelList;
    }

    public Integer getReleaseCount() {
        return releaseCount;
    }

    public void setReleaseCount(Integer releaseCount) {
        this.releaseCount = releaseCount;
    }

    public Integer getArtistCount() {
        return artistCount;
    }

    public void setArtistCount(Integer artistCount) {
        this.artistCount = artistCount;
    }

    public Integer getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(Integer trackCount) {
        this.trackCount = trackCount;
    }

    public Integer getLabelCount() {
        return labelCount;
    }

    public void setLabelCount(Integer labelCount) {
        this.labelCount = labelCount;
    }
}
