// Stands in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

public final class Join {
    private final From mFrom;
    private final Class<? extends Model> mType;
    private String mAlias;
    private String mOn;

    Join(From from, Class<? extends Model> table) {
        mFrom = from;
        mType = table;
    }

    public Join as(String alias) {
        mAlias = alias;
        return this;
    }

    public From on(String on) {
        mOn = on;
        return mFrom;
    }

    String toSql() {
        return "JOIN \"" + Cache.getTableName(mType) + "\" " + (mAlias != null ? "AS " + mAlias + " " : "")
            + (mOn != null ? "ON " + mOn + " " : "");
    }
}
