/*
 * Catalog response describing the filters a client can offer: decades, top-level genres and a flag
 * controlling emu deals.
 */
package com.elrelor.android.controller.response;

import com.elrelor.android.controller.model.Decade;
import com.elrelor.android.persistence.model.Genre;

import java.util.List;

public class GetDynamicFilterListResponse extends CatalogResponse {

    private List<Decade> decadeList;
    private List<Genre> topLevelGenreList;
    /**
     * Primitive boolean, so it reads false unless setShowEmuDeals(true) is called.
     */
    private boolean showEmuDeals;
    
    public List<Decade> getDecadeList() {
        return decadeList;
    }
    
    public void setDecadeList(List<Decade> decadeList) {
        this.decadeList = decadeList;
    }
    
    public List<Genre> getTopLevelGenreList() {
        return topLevelGenreList;
    }
    
    public void setTopLevelGenreList(List<Genre> topLevelGenreList) {
        this.topLevelGenreList = topLevelGenreList;
    }
    
    /**
     * Read through showEmuDeals() rather than an is-prefixed accessor, so callers must use this
     * name.
     */
    public boolean showEmuDeals() {
        return showEmuDeals;
    }

    public void setShowEmuDeals(boolean showEmuDeals) {
        this.showEmuDeals = showEmuDeals;
    }
}
