// Stands in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    private boolean mDistinct = false;

    public Select() {
    }

    public Select distinct() {
        mDistinct = true;
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, this);
    }

    String toSql(String source) {
        return "SELECT " + (mDistinct ? "DISTINCT " : "") + source + ".* ";
    }
}
