// Stand-in for LitePal (not served): the members this app calls, as a small ORM over SQLite.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Internal part of the LitePal stand-in (public only because org.litepal.LitePal uses it): the
 * table of one entity class, its columns found by reflection, and the SQL run on it. Values always
 * go to SQLite as parameters.
 */
public final class Table {

    /**
     * The database file name is fixed in this stub, while LitePal takes it from the dbname set in
     * assets/litepal.xml.
     */
    private static final String DB_NAME = "litepal.db";
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();
    private static Context appContext;
    private static SQLiteDatabase database;

    private final String name;
    private final List<Field> columns = new ArrayList<>();
    /** The entity's own "id" field, if it declares one: it mirrors the row id. */
    private Field idField;

    private Table(Class<?> type) {
        name = type.getSimpleName();
        for (Class<?> c = type; c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic() || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                if (field.getName().equalsIgnoreCase("id")) {
                    if (sqlType(field.getType()).equals("INTEGER")) {
                        idField = field;
                    }
                    continue;
                }
                columns.add(field);
            }
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns) {
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
        }
        // The table is only ever created here, never altered: LitePal upgrades the schema when the
        // version in litepal.xml rises, but in this stub a changed entity class keeps its old
        // columns, and query() skips fields that have no column.
        db().execSQL(sql.append(')').toString());
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized Table of(Class<?> type) {
        Table table = TABLES.get(type);
        if (table == null) {
            table = new Table(type);
            TABLES.put(type, table);
        }
        return table;
    }

    private static synchronized SQLiteDatabase db() {
        if (database == null) {
            if (appContext == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            database = appContext.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
        }
        return database;
    }

    /** Column type of a field type, or null when the field is not stored. */
    private static String sqlType(Class<?> type) {
        // This stub stores only these field types and silently skips all others, whereas LitePal
        // also maps types such as short, char and Date to columns.
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    boolean save(LitePalSupport entity) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns) {
                put(values, field.getName(), field.get(entity));
            }
            if (entity.baseObjId > 0) {
                return db().update(name, values, "id = ?", new String[]{String.valueOf(entity.baseObjId)}) > 0;
            }
            long id = db().insert(name, null, values);
            if (id == -1) {
                return false;
            }
            entity.baseObjId = id;
            setId(entity, id);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public int delete(String where, String[] whereArgs) {
        return db().delete(name, where, whereArgs);
    }

    public <T extends LitePalSupport> List<T> query(Class<T> type, String where, String[] whereArgs, String orderBy) {
        List<T> result = new ArrayList<>();
        Cursor cursor = db().query(name, null, where, whereArgs, null, null, orderBy);
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            int idIndex = cursor.getColumnIndex("id");
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                entity.baseObjId = cursor.getLong(idIndex);
                setId(entity, entity.baseObjId);
                for (Field field : columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        read(cursor, index, field, entity);
                    }
                }
                result.add(entity);
            }
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private void setId(Object entity, long id) throws IllegalAccessException {
        if (idField == null) {
            return;
        }
        if (idField.getType() == int.class || idField.getType() == Integer.class) {
            idField.set(entity, (int) id);
        } else {
            idField.set(entity, id);
        }
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Integer) {
            values.put(column, (Integer) value);
        } else if (value instanceof Long) {
            values.put(column, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(column, (Float) value);
        } else {
            values.put(column, (Double) value);
        }
    }

    private static void read(Cursor cursor, int index, Field field, Object entity) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
        } else if (type == String.class) {
            field.set(entity, cursor.getString(index));
        } else if (type == int.class || type == Integer.class) {
            field.set(entity, cursor.getInt(index));
        } else if (type == long.class || type == Long.class) {
            field.set(entity, cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getInt(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else {
            field.set(entity, cursor.getDouble(index));
        }
    }
}
