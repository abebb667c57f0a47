/*
 * Maps plain objects to SQLite rows by reflection. The constructor registers each instance by
 * database name, and getInstance looks it up. Every insert, delete and select path first calls
 * ensureTable, which creates a class's table once per instance. Rows are built from the fields
 * that columns returns and the names that column returns. where turns an Extra into owner and key
 * conditions with matching arguments. read rebuilds objects from cursor rows through the
 * no-argument constructor.
 */
package org.veldetix.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.veldetix.android.common.context.GlobalContext;
import org.veldetix.orm.annotation.PrimaryKey;
import org.veldetix.orm.extra.Extra;

/**
 * 简单的对象存储：表名为类名，列为String及基本类型字段，另有归属、key、创建时间三列
 */
public class SqliteUtility {

    private static final String OWNER = "com_m_common_owner";
    private static final String KEY = "com_m_common_key";
    private static final String CREATE_AT = "com_m_common_createat";

    /**
     * Maps each supported field type to its SQLite column type. A field whose type is absent here,
     * such as a Date or a List, is never stored.
     */
    private static final Map<Class<?>, String> TYPES = new HashMap<>();
    static {
        for (Class<?> c : new Class<?>[]{int.class, Integer.class, long.class, Long.class, short.class, Short.class,
                byte.class, Byte.class, boolean.class, Boolean.class})
            TYPES.put(c, "INTEGER");
        for (Class<?> c : new Class<?>[]{float.class, Float.class, double.class, Double.class})
            TYPES.put(c, "REAL");
        TYPES.put(String.class, "TEXT");
    }

    /**
     * Holds one instance per database name, and building again with the same name replaces the
     * entry. All access synchronizes on this map.
     */
    private static final Map<String, SqliteUtility> INSTANCES = new HashMap<>();

    private final SQLiteDatabase db;
    private final Context context;
    /**
     * Classes whose table this instance has already created, so CREATE TABLE runs once per class
     * per instance.
     */
    private final Set<Class<?>> tables = new HashSet<>();

    SqliteUtility(String dbName, SQLiteDatabase db, Context context) {
        this.db = db;
        this.context = context;
        synchronized (INSTANCES) {
            INSTANCES.put(dbName, this);
        }
    }

    /** 未build、已关闭或属于之前的Application时返回null */
    public static SqliteUtility getInstance(String dbName) {
        synchronized (INSTANCES) {
            SqliteUtility utility = INSTANCES.get(dbName);
            // An entry counts only while its database is open and, when a GlobalContext exists,
            // only if it was built with that same context. Otherwise null is returned, but the
            // entry stays in the map.
            boolean current = utility != null && utility.db.isOpen()
                    && (GlobalContext.getInstance() == null || utility.context == GlobalContext.getInstance());
            return current ? utility : null;
        }
    }

    /**
     * Writes one row per entity. With a primary key, a row that has the same key field, owner and
     * key replaces the older one; without a primary key, every call adds a new row.
     */
    @SafeVarargs
    public final <T> void insertOrReplace(Extra extra, T... entities) {
        for (T entity : entities) {
            ensureTable(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field field : columns(entity.getClass())) {
                Object value = get(field, entity);
                String column = column(field);
                // Booleans become 1 or 0, floats and doubles are widened to double, and other
                // numbers become long. The toString fallback is reached only by String, since
                // columns admits only types in TYPES.
                if (value == null)
                    values.putNull(column);
                else if (value instanceof Boolean)
                    values.put(column, (Boolean) value ? 1 : 0);
                else if (value instanceof Float || value instanceof Double)
                    values.put(column, ((Number) value).doubleValue());
                else if (value instanceof Number)
                    values.put(column, ((Number) value).longValue());
                else
                    values.put(column, value.toString());
            }
            // Missing parts are stored as the empty string, not NULL. where filters only on
            // non-null parts, so reading with a null owner matches the rows of every owner.
            values.put(OWNER, extra != null && extra.getOwner() != null ? extra.getOwner() : "");
            values.put(KEY, extra != null && extra.getKey() != null ? extra.getKey() : "");
            // The creation time is in epoch milliseconds and is reset whenever a row is replaced.
            values.put(CREATE_AT, System.currentTimeMillis());
            db.insertWithOnConflict(table(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * With a null Extra, or one whose parts are both null, the clause is just 1 = 1 and every row
     * of the table is deleted.
     */
    public <T> void deleteAll(Extra extra, Class<T> clazz) {
        ensureTable(clazz);
        List<String> args = new ArrayList<>();
        db.delete(table(clazz), where(extra, args), args.toArray(new String[0]));
    }

    public <T> void deleteById(Extra extra, Class<T> clazz, Object id) {
        ensureTable(clazz);
        List<String> args = new ArrayList<>();
        // Precondition: the class has a @PrimaryKey field or a field named id, because column is
        // called on the result of primaryKey.
        String where = where(extra, args) + " AND " + quote(column(primaryKey(clazz))) + " = ?";
        // The id is bound as its string form, so 42 becomes "42". SQLite applies the column's
        // INTEGER affinity to the argument before comparing.
        args.add(String.valueOf(id));
        db.delete(table(clazz), where, args.toArray(new String[0]));
    }

    public <T> ArrayList<T> select(Extra extra, Class<T> clazz) {
        List<String> args = new ArrayList<>();
        String where = where(extra, args);
        // Null groupBy, having, orderBy and limit omit those clauses, so rows come back in no
        // guaranteed order.
        return select(clazz, where, args.toArray(new String[0]), null, null, null, null);
    }

    public <T> ArrayList<T> select(Class<T> clazz, String selection, String[] selectionArgs, String groupBy,
                                   String having, String orderBy, String limit) {
        ensureTable(clazz);
        ArrayList<T> list = new ArrayList<>();
        // try-with-resources closes the cursor even when read throws.
        try (Cursor cursor = db.query(table(clazz), null, selection, selectionArgs, groupBy, having, orderBy, limit)) {
            while (cursor.moveToNext())
                list.add(read(cursor, clazz));
        }
        return list;
    }

    private <T> T read(Cursor cursor, Class<T> clazz) {
        try {
            // Requires a no-argument constructor; setAccessible lets a private one work. A missing
            // constructor ends in the IllegalStateException below.
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field field : columns(clazz)) {
                int i = cursor.getColumnIndex(column(field));
                // A column that is absent or holds NULL leaves the field at its constructor
                // default, such as 0 for an int. This also avoids setting null on a primitive
                // field.
                if (i < 0 || cursor.isNull(i))
                    continue;
                Class<?> t = field.getType();
                Object value;
                // The branches mirror TYPES, so the final else can only be double or Double. A
                // boolean is read back as true for any nonzero integer.
                if (t == String.class)
                    value = cursor.getString(i);
                else if (t == boolean.class || t == Boolean.class)
                    value = cursor.getInt(i) != 0;
                else if (t == int.class || t == Integer.class)
                    value = cursor.getInt(i);
                else if (t == long.class || t == Long.class)
                    value = cursor.getLong(i);
                else if (t == short.class || t == Short.class)
                    value = cursor.getShort(i);
                else if (t == byte.class || t == Byte.class)
                    value = (byte) cursor.getInt(i);
                else if (t == float.class || t == Float.class)
                    value = cursor.getFloat(i);
                else
                    value = cursor.getDouble(i);
                field.set(entity, value);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("无法创建 " + clazz.getName(), e);
        }
    }

    /**
     * Synchronized so that one thread at a time builds the table and updates the tables set. IF
     * NOT EXISTS leaves an existing table untouched, so fields added to a class later get no new
     * columns.
     */
    private synchronized void ensureTable(Class<?> clazz) {
        if (tables.contains(clazz))
            return;
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(clazz)).append(" (");
        for (Field field : columns(clazz))
            sql.append(quote(column(field))).append(' ').append(TYPES.get(field.getType())).append(", ");
        sql.append(OWNER).append(" TEXT, ").append(KEY).append(" TEXT, ").append(CREATE_AT).append(" INTEGER");
        Field primaryKey = primaryKey(clazz);
        // The key field is combined with owner and key, so id 5 can exist once for each owner and
        // key pair.
        if (primaryKey != null)
            sql.append(", PRIMARY KEY (").append(quote(column(primaryKey))).append(", ").append(OWNER).append(", ").append(KEY).append(')');
        db.execSQL(sql.append(')').toString());
        tables.add(clazz);
    }

    private static String where(Extra extra, List<String> args) {
        // 1 = 1 lets every later condition start with AND, and it is the whole clause when nothing
        // filters.
        StringBuilder where = new StringBuilder("1 = 1");
        if (extra != null && extra.getOwner() != null) {
            where.append(" AND ").append(OWNER).append(" = ?");
            // Arguments are added in the same order as their ? placeholders.
            args.add(extra.getOwner());
        }
        if (extra != null && extra.getKey() != null) {
            where.append(" AND ").append(KEY).append(" = ?");
            args.add(extra.getKey());
        }
        return where.toString();
    }

    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Walks up through the superclasses, so inherited fields are columns too; subclass fields
        // come first in the list.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && TYPES.containsKey(field.getType())) {
                    // Made accessible so that get and read can reach private fields.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** @PrimaryKey字段，没有时用名为id的字段 */
    private static Field primaryKey(Class<?> clazz) {
        Field id = null;
        for (Field field : columns(clazz)) {
            // An annotated field is returned at once. Otherwise the result is the last field named
            // id that was seen, which, because of the upward walk, is the one in the highest class
            // that declares it.
            if (field.isAnnotationPresent(PrimaryKey.class))
                return field;
            if (field.getName().equals("id"))
                id = field;
        }
        return id;
    }

    private static String column(Field field) {
        PrimaryKey primaryKey = field.getAnnotation(PrimaryKey.class);
        // Only the key field is renamed. For example, userId marked @PrimaryKey(column = "uid") is
        // stored as uid, while all other fields keep their Java names.
        return primaryKey != null ? primaryKey.column() : field.getName();
    }

    private static String table(Class<?> clazz) {
        // Only the simple name is used, so same-named classes in different packages share one
        // table.
        return quote(clazz.getSimpleName());
    }

    private static String quote(String name) {
        // Double quotes make SQLite read the name as an identifier, so names that are SQL keywords
        // still work.
        return '"' + name + '"';
    }

    private static Object get(Field field, Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            // Wraps the checked exception so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }
}
