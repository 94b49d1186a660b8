/*
 * Singleton mapper between annotated beans and SQLite tables, built on InjectUtils reflection.
 * init must run before getInstance, which throws otherwise. query builds SELECT SQL from the class
 * name and an optional where clause, creates each row's bean through its no-arg constructor and
 * copies matching columns into @Column fields with readColumn. replace reads those fields back
 * into ContentValues with putValue. Every public instance method is synchronized on the one
 * instance, so database calls made through it run one at a time.
 */
package com.evlerex.jslauncher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evlerex.jslauncher.MyLog;
import com.evlerex.jslauncher.db.inject.Column;
import com.evlerex.jslauncher.db.inject.InjectUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作：表名为类的简单类名，列为带 @Column 的字段（含父类的字段）
 */
public class DBDao {
    private static final String TAG = DBDao.class.getSimpleName();
    /**
     * Set by init; calling init again replaces it with a new helper.
     */
    private static DBDao instance;
    private final DBOpenHelper helper;

    private DBDao(Context context) {
        // The helper keeps the application context, not the caller's, so it can outlive the
        // Activity or Service that called init.
        helper = new DBOpenHelper(context.getApplicationContext());
    }

    /**
     * 应用启动时调用一次
     */
    public static synchronized void init(Context context) {
        instance = new DBDao(context);
    }

    public static synchronized DBDao getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DBDao.init 未调用");
        }
        return instance;
    }

    /**
     * @param where 条件，可带 order by，如 "state=? order by updateTime"；为空时查全部
     * @return 从不为 null
     */
    public synchronized <T> List<T> query(Class<T> clazz, String where, String[] args) {
        List<T> list = new ArrayList<>();
        // where is appended as raw SQL, so values belong in args as ? placeholders; for example
        // where "state=? order by updateTime" with args {"1"} on class Foo gives SELECT * FROM Foo
        // WHERE state=? order by updateTime.
        String sql = "SELECT * FROM " + InjectUtils.getTableName(clazz);
        if (!TextUtils.isEmpty(where)) {
            sql += " WHERE " + where;
        }
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().rawQuery(sql, args);
            List<Field> fields = InjectUtils.getColumns(clazz);
            // The no-arg constructor may be private because setAccessible is applied. Without one,
            // the exception is caught below and an empty list is returned.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T bean = constructor.newInstance();
                for (Field field : fields) {
                    // Columns are matched by field name. A field with no matching column, or with
                    // a NULL value, keeps whatever the constructor set.
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(bean, readColumn(cursor, index, field.getType()));
                    }
                }
                list.add(bean);
            }
        } catch (Exception e) {
            MyLog.e(TAG, "查询失败:" + sql, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public synchronized int remove(Class<?> clazz, String where, String[] args) {
        // Returns the number of deleted rows. A null where deletes every row, the same as
        // clearTable.
        return helper.getWritableDatabase().delete(InjectUtils.getTableName(clazz), where, args);
    }

    /**
     * 按主键插入或替换；自增主键不写入，由数据库生成
     */
    public synchronized long replace(Object bean) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : InjectUtils.getColumns(bean.getClass())) {
                // Auto-increment columns are left out so SQLite assigns the key. As a result, such
                // a bean cannot target an existing row through its key.
                if (field.getAnnotation(Column.class).autoIncrement()) {
                    continue;
                }
                // field.get boxes primitive values, so putValue dispatches on the wrapper type.
                putValue(values, field.getName(), field.get(bean));
            }
        } catch (IllegalAccessException e) {
            MyLog.e(TAG, "读取字段失败", e);
            return -1;
        }
        // Returns the new row ID, or -1 when SQLite reports an error. This is the same -1 returned
        // above when a field cannot be read.
        return helper.getWritableDatabase().replace(InjectUtils.getTableName(bean.getClass()), null, values);
    }

    public synchronized void clearTable(Class<?> clazz) {
        helper.getWritableDatabase().delete(InjectUtils.getTableName(clazz), null, null);
    }

    /**
     * Mirrors getColumnType: each numeric or boolean type is read with its matching getter, byte[]
     * as a blob, and any type not listed here gets the column as a String.
     */
    private static Object readColumn(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            // Read through getInt and narrowed, so a stored 300 comes back as 44.
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            // putValue stores booleans as 1 or 0; any non-zero value reads back as true.
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        return cursor.getString(index);
    }

    /**
     * Dispatches on the value's runtime type. Booleans become 1 or 0, and anything unlisted, such
     * as a String or an enum, is stored as its toString().
     */
    private static void putValue(ContentValues values, String key, Object value) {
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Integer) {
            values.put(key, (Integer) value);
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Short) {
            values.put(key, (Short) value);
        } else if (value instanceof Byte) {
            values.put(key, (Byte) value);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(key, (Float) value);
        } else if (value instanceof Double) {
            values.put(key, (Double) value);
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else {
            values.put(key, value.toString());
        }
    }
}
