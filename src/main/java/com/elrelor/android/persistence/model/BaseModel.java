/*
 * Base for the persisted models: an ActiveAndroid row that is also Serializable, plus a sort-key
 * helper and a loader for rows that reference this one.
 */
package com.elrelor.android.persistence.model;

import com.activeandroid.Model;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

public abstract class BaseModel extends Model implements Serializable {

    public String getSortKey(String value) {
        if (value == null) {
            return "";
        }
        // NFD splits accented letters into a base letter plus combining marks, which \p{M} then
        // strips, so " Émile " becomes "emile"; a null value gives "".
        String key = Normalizer.normalize(value.trim(), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        return key.toLowerCase(Locale.ROOT);
    }

    /**
     * Returns rows of type whose foreignKey column holds this row's id, sorted by the raw orderBy
     * clause.
     */
    protected <T extends BaseModel> List<T> getMany(Class<T> type, String foreignKey, String orderBy) {
        return new Select()
            .from(type)
            .where(foreignKey + " = ?", getId())
            .orderBy(orderBy)
            .execute();
    }
}
