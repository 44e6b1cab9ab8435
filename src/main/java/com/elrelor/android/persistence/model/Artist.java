/*
 * Maps an artist to the ActiveAndroid table artist and to JSON. Only code, name and imageUrl are
 * stored as columns and marked with Expose for Gson. The website and social links live only on the
 * object, so they are empty when an artist is reloaded from the database. Unknown JSON properties
 * are ignored when Jackson reads an artist.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;

@Table(name = "artist")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Artist extends BaseModel {

    /**
     * The JSON id fills code, and code is unique with REPLACE on conflict, so saving an artist
     * whose code already exists replaces that row instead of failing.
     */
    @Column(name = "code", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @JsonProperty("id")
    @Expose
    private String code;

    @Column
    @Expose
    private String name;

    @Column
    @Expose
    private String imageUrl;

    /**
     * These fields carry no Column or Expose annotation, so they are never persisted and are left
     * out of Gson output that requires Expose; Jackson can still fill them through their setters.
     */
    private String websiteUrl;
    private String facebookUrl;
    private String twitterUrl;
    private String instagramUrl;
    private String youtubeUrl;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public void setWebsiteUrl(String websiteUrl) {
        this.websiteUrl = websiteUrl;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public void setFacebookUrl(String facebookUrl) {
        this.facebookUrl = facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getInstagramUrl() {
        return instagramUrl;
    }

    public void setInstagramUrl(String instagramUrl) {
        this.instagramUrl = instagramUrl;
    }

    public String getYoutubeUrl() {
        return youtubeUrl;
    }

    public void setYoutubeUrl(String youtubeUrl) {
        this.youtubeUrl = youtubeUrl;
    }
}
