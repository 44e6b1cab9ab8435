/*
 * Persisted genre row whose code comes from the JSON "id" field and is unique, so saving another
 * genre with the same code replaces the stored one.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;

@Table(name = "genre")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Genre extends BaseModel {

    @Column(name = "code", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    @JsonProperty("id")
    @Expose
    private String code;

    @Column
    @Expose
    private String name;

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
}
