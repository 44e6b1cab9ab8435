// Stands in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.query.Select;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class Model implements Serializable {
    private Long mId = null;

    public Model() {
    }

    public final Long getId() {
        return mId;
    }

    /**
     * Unlike the library, neither delete nor save notifies a content-resolver change.
     */
    public final void delete() {
        TableInfo info = Cache.getTableInfo(getClass());
        Cache.openDatabase().delete(TableInfo.quote(info.getTableName()), TableInfo.ID_NAME + "=?",
            new String[]{String.valueOf(mId)});
        Cache.removeEntity(this);
    }

    public final Long save() {
        TableInfo info = Cache.getTableInfo(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Map.Entry<String, Field> entry : info.getColumns().entrySet()) {
                putValue(values, entry.getKey(), entry.getValue().get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = TableInfo.quote(info.getTableName());
        // The library inserts only when the id is null and otherwise only updates. Here, an update
        // that touches no row falls back to an insert, which gives the model a new id.
        if (mId == null || Cache.openDatabase().update(table, values, TableInfo.ID_NAME + "=?",
            new String[]{mId.toString()}) == 0) {
            mId = Cache.openDatabase().insert(table, null, values);
        }
        Cache.addEntity(this);
        return mId;
    }

    /**
     * Conversion follows fixed rules here; the library first applies any registered type
     * serializer, and does the same when loading.
     */
    private static void putValue(ContentValues values, String name, Object value) {
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof Model) {
            values.put(name, ((Model) value).getId());
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(name, ((Date) value).getTime());
        } else if (value instanceof Enum) {
            values.put(name, ((Enum<?>) value).name());
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(name, ((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(name, ((Number) value).doubleValue());
        } else if (value instanceof byte[]) {
            values.put(name, (byte[]) value);
        } else {
            values.put(name, value.toString());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public final void loadFromCursor(Cursor cursor) {
        TableInfo info = Cache.getTableInfo(getClass());
        mId = cursor.getLong(cursor.getColumnIndexOrThrow(TableInfo.ID_NAME));
        try {
            for (Map.Entry<String, Field> entry : info.getColumns().entrySet()) {
                int index = cursor.getColumnIndex(entry.getKey());
                if (index < 0) {
                    continue;
                }
                Field field = entry.getValue();
                Class<?> type = field.getType();
                if (cursor.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (Model.class.isAssignableFrom(type)) {
                    Class<? extends Model> modelType = TableInfo.modelType(field);
                    long id = cursor.getLong(index);
                    Model related = Cache.getEntity(modelType, id);
                    if (related == null) {
                        related = new Select().from(modelType).where(TableInfo.ID_NAME + "=?", id).executeSingle();
                    }
                    field.set(this, related);
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(this, cursor.getInt(index) != 0);
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(this, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(this, (byte) cursor.getInt(index));
                } else if (type == float.class || type == Float.class) {
                    field.set(this, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(this, cursor.getDouble(index));
                } else if (type == char.class || type == Character.class) {
                    field.set(this, cursor.getString(index).charAt(0));
                } else if (Date.class.isAssignableFrom(type)) {
                    field.set(this, new Date(cursor.getLong(index)));
                } else if (type.isEnum()) {
                    field.set(this, Enum.valueOf((Class<Enum>) type, cursor.getString(index)));
                } else if (type == byte[].class) {
                    field.set(this, cursor.getBlob(index));
                } else if (type == String.class) {
                    field.set(this, cursor.getString(index));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    protected final <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(TableInfo.quote(foreignKey) + "=?", getId()).execute();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Model) || mId == null) {
            return this == obj;
        }
        Model other = (Model) obj;
        return mId.equals(other.mId) && Cache.getTableName(getClass()).equals(Cache.getTableName(other.getClass()));
    }

    @Override
    public int hashCode() {
        return mId == null ? super.hashCode() : 31 * mId.hashCode() + Cache.getTableName(getClass()).hashCode();
    }

    @Override
    public String toString() {
        return Cache.getTableName(getClass()) + "@" + mId;
    }
}
