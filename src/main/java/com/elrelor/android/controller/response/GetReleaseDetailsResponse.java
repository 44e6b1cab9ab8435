/*
 * Extends CatalogResponse with a Release, the list of its Track values and an EditorialReview,
 * each stored by its own setter.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.EditorialReview;
import com.elrelor.android.persistence.model.Release;
import com.elrelor.android.persistence.model.Track;

import java.util.List;

public class GetReleaseDetailsResponse extends CatalogResponse {

    /**
     * The three fields are set separately, so any of them can be null while the others are filled;
     * nothing here checks that trackList matches release.
     */
    private Release release;
    private List<Track> trackList;
    private EditorialReview editorialReview;

    public Release getRelease() {
        return release;
    }

    public void setRelease(Release release) {
        this.release = release;
    }

    public List<Track> getTrackList() {
        return trackList;
    }

    public void setTrackList(List<Track> trackList) {
        this.trackList = trackList;
    }

    public EditorialReview getEditorialReview() {
        return editorialReview;
    }

    public void setEditorialReview(EditorialReview editorialReview) {
        this.editorialReview = editorialReview;
    }
}
