/*
 * Runs simple ActiveAndroid select queries over any BaseModel table, returning either all rows or
 * the rows whose given column equals a value.
 */
package com.elrelor.android.persistence;

import com.activeandroid.query.Select;
import com.elrelor.android.persistence.model.BaseModel;

import java.util.List;

public class BaseDAO {

    /**
     * column is spliced into the SQL text, while value is bound as a parameter; executeSingle
     * returns the first match, or null when none matches.
     */
    public <T extends BaseModel> T get(Class<? extends T> type, String column, Object value) {
        return new Select()
            .from(type)
            .where(column + " = ?", value)
            .executeSingle();
    }

    public <T extends BaseModel> List<T> getAll(Class<? extends T> type) {
        return new Select()
            .from(type)
            .execute();
    }

    public <T extends BaseModel> List<T> getAll(Class<? extends T> type, String column, Object value) {
        return new Select()
            .from(type)
            .where(column + " = ?", value)
            .execute();
    }
}
