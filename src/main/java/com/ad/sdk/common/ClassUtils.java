/*
 * Scans this app's own dex file for class names that contain a package string, loads each match,
 * and keeps those assignable to a given type but not the type itself. A class that fails to load
 * is logged and skipped. If the dex file cannot be opened, the error is logged and an empty list
 * is returned.
 */
package com.ad.sdk.common;

import android.app.Activity;
import android.util.Log;

import com.ad.sdk.handle.BaseAdHandle;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;

public class ClassUtils {

    /**
     * 通过这个方法获取到指定接口class的所有的子类。<br />
     *
     * @param activity
     * @param interfaceClass 要查找子类的class
     * @param pkgName        子类应该在的包
     * @return 成功的路径下，可以找到子类class。<br />
     * 失败的路径下，获取到一个size等于0的ArrayList。
     */
    public static ArrayList<Class> getChildrenClassWithInterface(Activity activity, Class<?> interfaceClass,
                                                                 String pkgName) {
        ArrayList<Class> childrenClasses = new ArrayList<Class>();
        try {
            // The package code path is the APK of the running app, so only this app's classes are
            // scanned.
            DexFile df = new DexFile(activity.getPackageCodePath());
            for (Enumeration<String> iterator = df.entries(); iterator.hasMoreElements(); ) {
                String className = iterator.nextElement();

                // This is a substring test, not a prefix test: pkgName "com.ad.sdk.handle" matches
                // "com.ad.sdk.handle.BaseAdHandle" and also any sub-package class under it.
                if (className.contains(pkgName)) {
                    try {
                        Class<?> clazz = Class.forName(className);
                        // isAssignableFrom accepts both implementing classes and subclasses, so
                        // abstract types such as BaseAdHandle still pass; the equals check drops
                        // only the queried type itself.
                        if (interfaceClass.isAssignableFrom(clazz) && !interfaceClass.equals(clazz)) {
                            Log.d(ClassUtils.class.getName(), String.format("找到了子类 %s", className));
                            childrenClasses.add(clazz);
                        }
                    } catch (Exception | LinkageError e) {
                        // LinkageError is caught as well, so a class whose loading or static init
                        // fails is logged and skipped, and the scan goes on.
                        Log.e(ClassUtils.class.getName(), String.format("Class %s 找不到", className), e);
                    }
                }
            }
            df.close();
        } catch (IOException e) {
            Log.e(ClassUtils.class.getName(),
                    String.format("没有找到继承 %s 类的子类", BaseAdHandle.class.getName()),
                    e);
        }

        return childrenClasses;
    }

}
