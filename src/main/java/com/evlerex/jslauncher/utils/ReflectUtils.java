/*
 * Fills fields marked with ViewInject by finding the view whose id the annotation holds, with one
 * overload for an Activity and one for a support Fragment. Each scans the declared fields of the
 * runtime class, skips ids of 0 or less, checks that the view fits the field's type, then sets the
 * field. It has to run after the layout exists, since findViewById returns null before that and a
 * null view throws.
 */
package com.evlerex.jslauncher.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

import java.lang.reflect.Field;

/**
 * description: 反射自动注入view
 */
public class ReflectUtils {
    //自动反射拼接注入
    public static void autoInjectAllField(final Activity activity) {
        // One try wraps the whole loop, so the first type mismatch or access error stops injection
        // for every later field.
        try {
            //获得activity的所有属性
        Field[] fields = activity.getClass().getDeclaredFields();
            for (Field field : fields) {
                if (field.isAnnotationPresent(ViewInject.class)) {
                int id = field.getAnnotation(ViewInject.class).value();
                    // An id of 0 or less leaves the field untouched.
                    if (id > 0) {
                    field.setAccessible(true);
                    //调用findViewById()：
                        View view = activity.findViewById(id);

                    // The field's type must be the inflated view's class or a superclass of it. A
                    // missing id makes view null, and the NullPointerException is not caught here.
                        if (!field.getType().isAssignableFrom(view.getClass())) {
                        throw new IllegalArgumentException(field.getName() + "的类型与布局文件不符");
                    }
                    //给我们要找的字段设置值
                        field.set(activity, view);
                }
            }
        }
        } catch (IllegalAccessException | IllegalArgumentException e) {
            //所使用的反射参数检查错误丢个露出异常,不再进行后续操作
            e.printStackTrace();
        }

    }

    public static void autoInjectAllField(final Fragment fragment) {
        // As with the Activity overload, the first caught error ends the loop and leaves later
        // fields unset.
        try {
            //获得fragment的所有属性
            Field[] fields = fragment.getClass().getDeclaredFields();
            for (Field field : fields) {
                //是否有注解：
                if (field.isAnnotationPresent(ViewInject.class)) {
                    //获得注解处的id值
                    int id = field.getAnnotation(ViewInject.class).value();
                    if (id > 0) {
                        field.setAccessible(true);
                        //调用findViewById()：
                        View view = fragment.getView().findViewById(id);

                        // The field type must be the view's class or a supertype of it. Example: a
                        // View field accepts a TextView, but a TextView field rejects an
                        // ImageView.
                        if (!field.getType().isAssignableFrom(view.getClass())) {
                            throw new IllegalArgumentException(field.getName() + "的类型与布局文件不符");
                        }

                        //给我们要找的字段设置值
                        field.set(fragment, view);
                    }
                }
            }
        } catch (IllegalAccessException | IllegalArgumentException e) {
            //所使用的反射参数检查错误丢个露出异常,不再进行后续操作
            e.printStackTrace();
        }

    }
}
