/*
 * Wraps a Class, and optionally an instance, to read declared fields and call declared methods by
 * name, ignoring access modifiers. of(Class) and of(String) leave the instance null, so only
 * static members work; of(Object) binds an instance. Lookups use getDeclaredField and
 * getDeclaredMethod, so only members declared in that exact class are found, not inherited ones.
 */
package com.evlerex.jslauncher.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * description: 反射工具类，深入分析一个类(看都需要可以使用)
 */

public class ReflectApi {
    private final Class clazz;
    /**
     * Null for wrappers built from a Class or a class name. Reading an instance field or calling
     * an instance method then fails.
     */
    private Object object;

    private ReflectApi(Class clazz) {
        this.clazz = clazz;
    }

    private ReflectApi(Object object) {
        // Uses the runtime class, so members declared only in a superclass are not found.
        this(object.getClass());
        this.object = object;
    }

    public static ReflectApi of(Class clazz) {
        return new ReflectApi(clazz);
    }

    public static ReflectApi of(Object o) {
        return new ReflectApi(o);
    }

    public static ReflectApi of(String classPath) throws ClassNotFoundException {
        return new ReflectApi(Class.forName(classPath));
    }

    public Object getFieldValue(String fieldName) throws IllegalAccessException, NoSuchFieldException {
        Field field = clazz.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(object);
    }


    public Object invokeMethod(String methodName, Object... parames) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class[] classes = new Class[parames.length];
        for (int i = 0; i < parames.length; i++) {
            Object parame = parames[i];
            // Parameter types come from the arguments' runtime classes. Integer, Long, Float,
            // Double and Boolean map to their primitive types, so a method declared with the boxed
            // type will not match. Other arguments use their exact class, so a method declared
            // with a supertype or interface parameter is not matched. A null argument throws a
            // NullPointerException here. Example: invokeMethod("setSize", 3, "a") looks up
            // setSize(int, String).
            switch (parame.getClass().getSimpleName()) {
                case "int":
                case "Integer":
                    classes[i] = int.class;
                    break;
                case "long":
                case "Long":
                    classes[i] = long.class;
                    break;
                case "float":
                case "Float":
                    classes[i] = float.class;
                    break;
                case "double":
                case "Double":
                    classes[i] = double.class;
                    break;
                case "boolean":
                case "Boolean":
                    classes[i] = boolean.class;
                    break;
                default:
                    classes[i] = parame.getClass();
                    break;
            }
        }

        Method method = clazz.getDeclaredMethod(methodName, classes);
        method.setAccessible(true);
        return method.invoke(object, parames);
    }


    @Override
    public String toString() {
        // Lists public fields and methods, inherited ones included, unlike the declared-only
        // lookups above.
        return "此类中所有的成员:" + Arrays.toString(clazz.getFields()) + "\n" + "所有的方法：" + Arrays.toString(clazz.getMethods());
    }
}
