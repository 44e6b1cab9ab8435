/*
 * Join row linking one genre to one release, with both foreign keys declared to cascade on delete.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "genre_release")
public class GenreRelease extends BaseModel {

    @Column(name = "genre", onDelete = Column.ForeignKeyAction.CASCADE)
    private Genre genre;

    @Column(name = "release", onDelete = Column.ForeignKeyAction.CASCADE)
    private Release release;

    /**
     * ActiveAndroid needs the no-argument constructor to build rows when loading them.
     */
    public GenreRelease() {
    }

    public GenreRelease(Genre genre, Release release) {
        this.genre = genre;
        this.release = release;
    }

    public Genre getGenre() {
        return genre;
    }
}
