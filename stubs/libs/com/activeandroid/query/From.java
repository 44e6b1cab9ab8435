// Stands in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class From {
    private final Object mQueryBase;
    private final Class<? extends Model> mType;
    private String mAlias;
    private final List<Join> mJoins = new ArrayList<>();
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<>();
    private String mOrderBy;
    private String mLimit;

    From(Class<? extends Model> table, Object queryBase) {
        mType = table;
        mQueryBase = queryBase;
    }

    public From as(String alias) {
        mAlias = alias;
        return this;
    }

    public Join join(Class<? extends Model> table) {
        Join join = new Join(this, table);
        mJoins.add(join);
        return join;
    }

    public From where(String clause) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append(clause);
        return this;
    }

    public From where(String clause, Object... args) {
        where(clause);
        addArguments(mArguments, args);
        return this;
    }

    public From and(String clause) {
        return where(clause);
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From or(String clause) {
        if (mWhere.length() > 0) {
            mWhere.append(" OR ");
        }
        mWhere.append(clause);
        return this;
    }

    public From or(String clause, Object... args) {
        or(clause);
        addArguments(mArguments, args);
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    static void addArguments(List<Object> arguments, Object[] args) {
        if (args == null) {
            arguments.add(null);
            return;
        }
        for (Object arg : args) {
            if (arg instanceof Model) {
                arg = ((Model) arg).getId();
            } else if (arg instanceof Boolean) {
                arg = (Boolean) arg ? 1 : 0;
            } else if (arg instanceof Date) {
                arg = ((Date) arg).getTime();
            } else if (arg instanceof Enum) {
                arg = ((Enum<?>) arg).name();
            }
            arguments.add(arg);
        }
    }

    /** Runs the query with its arguments bound as text, and a null one as SQL NULL (which equals nothing). */
    private Cursor query(String sql) {
        return Cache.openDatabase().rawQueryWithFactory((db, driver, table, query) -> {
            for (int i = 0; i < mArguments.size(); i++) {
                if (mArguments.get(i) == null) {
                    query.bindNull(i + 1);
                } else {
                    query.bindString(i + 1, mArguments.get(i).toString());
                }
            }
            return new SQLiteCursor(driver, table, query);
        }, sql, null, null);
    }

    public String toSql() {
        String table = "\"" + Cache.getTableName(mType) + "\"";
        StringBuilder sql = new StringBuilder();
        if (mQueryBase instanceof Select) {
            sql.append(((Select) mQueryBase).toSql(mAlias != null ? mAlias : table));
        } else {
            sql.append("DELETE ");
        }
        sql.append("FROM ").append(table).append(' ');
        if (mAlias != null) {
            sql.append("AS ").append(mAlias).append(' ');
        }
        for (Join join : mJoins) {
            sql.append(join.toSql());
        }
        if (mWhere.length() > 0) {
            sql.append("WHERE ").append(mWhere).append(' ');
        }
        if (mOrderBy != null) {
            sql.append("ORDER BY ").append(mOrderBy).append(' ');
        }
        if (mLimit != null) {
            sql.append("LIMIT ").append(mLimit).append(' ');
        }
        return sql.toString().trim();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List execute() {
        if (!(mQueryBase instanceof Select)) {
            Cache.openDatabase().execSQL(toSql(), mArguments.toArray());
            Cache.removeEntities(mType);
            return null;
        }
        List<Model> entities = new ArrayList<>();
        try (Cursor cursor = query(toSql())) {
            int idIndex = cursor.getColumnIndexOrThrow("Id");
            while (cursor.moveToNext()) {
                Model entity = Cache.getEntity(mType, cursor.getLong(idIndex));
                if (entity == null) {
                    entity = mType.getDeclaredConstructor().newInstance();
                }
                entity.loadFromCursor(cursor);
                Cache.addEntity(entity);
                entities.add(entity);
            }
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
        return entities;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> T executeSingle() {
        if (mQueryBase instanceof Select) {
            limit(1);
        }
        List<T> entities = execute();
        return entities == null || entities.isEmpty() ? null : entities.get(0);
    }

    public int count() {
        try (Cursor cursor = query("SELECT COUNT(*) FROM (" + toSql() + ")")) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
