// Stands in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Set {
    private final Class<? extends Model> mType;
    private final String mSet;
    private String mWhere;
    private final List<Object> mSetArguments = new ArrayList<>();
    private final List<Object> mWhereArguments = new ArrayList<>();

    Set(Class<? extends Model> table, String set, Object... args) {
        mType = table;
        mSet = set;
        From.addArguments(mSetArguments, args);
    }

    public Set where(String where, Object... args) {
        mWhere = where;
        mWhereArguments.clear();
        From.addArguments(mWhereArguments, args);
        return this;
    }

    public void execute() {
        List<Object> args = new ArrayList<>(mSetArguments);
        args.addAll(mWhereArguments);
        Cache.openDatabase().execSQL("UPDATE \"" + Cache.getTableName(mType) + "\" SET " + mSet
            + (mWhere != null ? " WHERE " + mWhere : ""), args.toArray());
    }
}
