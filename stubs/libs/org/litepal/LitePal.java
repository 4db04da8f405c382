// Stand-in for LitePal (not served by any registry here): SQLite object mapper, one table per LitePalSupport subclass with a column per field.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;
    private static final Set<String> checkedTables = new HashSet<>();

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // a new process start opens the database in its own data directory
        database = null;
        checkedTables.clear();
    }

    public static FluentQuery where(String... conditions) {
        FluentQuery query = new FluentQuery();
        query.conditions = conditions;
        return query;
    }

    public static FluentQuery order(String column) {
        FluentQuery query = new FluentQuery();
        query.orderBy = column;
        return query;
    }

    /** Opens the database and creates the class's table (or adds missing columns) on first use. */
    public static synchronized SQLiteDatabase database(Class<?> modelClass) {
        // The database name is fixed as litepal.db here, and each class's table is made on its
        // first use; the library takes the name, version and mapped classes from
        // assets/litepal.xml.
        if (database == null) database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        String table = tableName(modelClass);
        if (checkedTables.add(table)) {
            StringBuilder sql = new StringBuilder("create table if not exists " + table + " (id integer primary key autoincrement");
            for (Field field : fields(modelClass)) sql.append(", ").append(column(field)).append(' ').append(sqlType(field.getType()));
            database.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<>();
            Cursor cursor = database.rawQuery("pragma table_info(" + table + ")", null);
            while (cursor.moveToNext()) existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.US));
            cursor.close();
            for (Field field : fields(modelClass)) {
                if (!existing.contains(column(field))) database.execSQL("alter table " + table + " add column " + column(field) + " " + sqlType(field.getType()));
            }
        }
        return database;
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    public static String column(Field field) {
        return field.getName().toLowerCase(Locale.US);
    }

    /** The persisted fields: declared, non-static, non-transient fields of the supported types, up to LitePalSupport. */
    public static List<Field> fields(Class<?> modelClass) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != Object.class && !c.getName().startsWith("org.litepal."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic() || sqlType(field.getType()) == null) continue;
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    /**
     * A field of any type not listed here, such as java.util.Date or byte[], is not stored by this
     * stub, while the library maps those types too.
     */
    private static String sqlType(Class<?> type) {
        if (type == String.class) return "text";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) return "integer";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "real";
        return null;
    }

    public static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof String) values.put(column, (String) value);
        else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
        else if (value instanceof Integer || value instanceof Long) values.put(column, ((Number) value).longValue());
        else values.put(column, ((Number) value).doubleValue());
    }

    public static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) return type.isPrimitive() ? (type == boolean.class ? (Object) false : type == int.class ? (Object) 0
                : type == long.class ? (Object) 0L : type == float.class ? (Object) 0f : (Object) 0d) : null;
        if (type == String.class) return cursor.getString(index);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        return cursor.getDouble(index);
    }
}
