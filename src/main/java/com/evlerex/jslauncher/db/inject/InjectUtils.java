/*
 * Reflection helpers shared by the database layer and message parsing. Table names come from the
 * simple class name, and columns from the non-static @Column fields across the class hierarchy.
 * createTable turns those columns into a CREATE TABLE statement using SQLite types from
 * getColumnType. newInstance builds message objects from an IoBuffer through a public constructor,
 * and getKeyByValue does a reverse lookup in a string map.
 */
package com.evlerex.jslauncher.db.inject;

import org.apache.mina.core.buffer.IoBuffer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通过注解生成建表语句，通过反射创建报文对象
 */
public class InjectUtils {

    private InjectUtils() {
    }

    /**
     * 表名：类的简单类名
     */
    public static String getTableName(Class<?> clazz) {
        // Two classes with the same simple name in different packages map to the same table.
        return clazz.getSimpleName();
    }

    /**
     * 带 @Column 的字段，父类的字段也算（父类在前）
     */
    public static List<Field> getColumns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up to, but not including, Object. Each level's fields are inserted
        // at the front, so for Child extends Base the order is Base's fields, then Child's.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class) && !Modifier.isStatic(field.getModifiers())) {
                    // Made accessible here so DBDao can read and write private fields without
                    // further setup.
                    field.setAccessible(true);
                    own.add(field);
                }
            }
            fields.addAll(0, own);
        }
        return fields;
    }

    /**
     * 字段类型对应的 SQLite 类型
     */
    public static String getColumnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // Any type not listed, String included, becomes TEXT.
        return "TEXT";
    }

    public static String createTable(Class<?> clazz) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(getTableName(clazz)).append(" (");
        List<Field> fields = getColumns(clazz);
        for (int i = 0; i < fields.size(); i++) {
            Field field = fields.get(i);
            Column column = field.getAnnotation(Column.class);
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(field.getName()).append(' ').append(getColumnType(field.getType()));
            // AUTOINCREMENT is only written together with PRIMARY KEY. An autoIncrement flag on a
            // non-key column adds nothing to the SQL, although DBDao.replace still skips that
            // field.
            if (column.primaryKey()) {
                sql.append(" PRIMARY KEY");
                if (column.autoIncrement()) {
                    sql.append(" AUTOINCREMENT");
                }
            }
        }
        // For class Foo with an int id marked primary key and autoIncrement and a String name,
        // this returns CREATE TABLE IF NOT EXISTS Foo (id INTEGER PRIMARY KEY AUTOINCREMENT, name
        // TEXT).
        return sql.append(')').toString();
    }

    public static String dropTable(Class<?> clazz) {
        return "DROP TABLE IF EXISTS " + getTableName(clazz);
    }

    /**
     * 用报文类的 (IoBuffer) 构造方法解析报文
     *
     * @param className 规范类名（getCanonicalName）
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(IoBuffer buffer, String className) throws Exception {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            // 内部类的规范类名用 '.'，Class.forName 要 '$'
            int dot = className.lastIndexOf('.');
            // Only the last dot is replaced, so one level of nesting is covered: a.b.Outer.Inner
            // becomes a.b.Outer$Inner. A class nested two deep still fails, and the second forName
            // throws.
            if (dot < 0) {
                throw e;
            }
            clazz = Class.forName(className.substring(0, dot) + '$' + className.substring(dot + 1));
        }
        // getConstructor only finds a public (IoBuffer) constructor. An exception thrown inside
        // that constructor comes out wrapped by reflection.
        return (T) clazz.getConstructor(IoBuffer.class).newInstance(buffer);
    }

    /**
     * 值等于 value 的所有 key（可修改的列表）
     */
    public static List<String> getKeyByValue(Map<String, String> map, String value) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null value matches entries whose value is null. Keys follow the map's iteration
            // order, and the list is empty when nothing matches.
            if (value == null ? entry.getValue() == null : value.equals(entry.getValue())) {
                keys.add(entry.getKey());
            }
        }
        return keys;
    }
}
