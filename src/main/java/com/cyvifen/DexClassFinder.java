/*
 * Finds and instantiates a class by scanning the app's DEX entries. loadDexFiles opens the base
 * APK and any split APKs, and findClass walks every entry, filters names with shouldSkipClass,
 * loads what remains and tests it with isSubclassOfAny. createInstance then builds the first match
 * through its Activity constructor. Matching follows only the superclass chain, so implemented
 * interfaces never count.
 */
package com.cyvifen;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.cyvifen.sdk.open.CyvifenSDK;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 扫描 DEX 文件，查找特定包名和继承关系的类。
 */
public class DexClassFinder {

    /**
     * 查找指定包下的子类
     * @param context 上下文
     * @param packageName 目标包名
     * @param superClass 父类
     * @return 找到的类
     */
    public static Class<?> findClass(Context context, String packageName,Class<?>... superClass) {
        try {
            // All files are opened up front, so an IOException on any one of them skips the scan
            // entirely and the method returns null.
            List<DexFile> dexFiles = loadDexFiles(context);

            // The base APK comes first in the list, so a match there wins over one in a split;
            // within a file the first matching entry in enumeration order is returned.
            for (DexFile dexFile : dexFiles) {
                Enumeration<String> entries = dexFile.entries();
                while (entries.hasMoreElements()) {
                    String className = entries.nextElement();

                    if (shouldSkipClass(className, packageName)) continue;

                    try {
                        // Class.forName initializes each candidate in the package, running its
                        // static initializers even if it does not match; a load failure is only
                        // logged and the scan continues.
                        Class<?> clazz = Class.forName(className);
                        if (isSubclassOfAny(clazz, superClass)) {
                            return clazz; // 找到了，直接返回
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null; // 没找到
    }

    /**
     * 查找并直接实例化类（参数为 Activity）
     * @param context 上下文
     * @param targetType 期望的返回类型
     * @param superClasses 需要匹配的父类
     * @return 成功实例化的对象
     */
    public static <T> T createInstance(Context context, Class<T> targetType,
                                       Class<?>... superClasses) {

        // 1. 调用现有的查找逻辑
        Class<?> clazz = findClass(context, SdkConfig.channelPackage, superClasses);

        if (clazz == null) {
            return null;
        }

        try {
            // 2. 反射获取 Activity 类型的构造函数
            java.lang.reflect.Constructor<?> constructor = clazz.getDeclaredConstructor(Activity.class);

            // 3. 实例化对象，传入当前 Activity
            Object instance = constructor.newInstance(CyvifenSDK.getInstance().getActivity());

            // 4. 返回强制转换后的对象
            return targetType.cast(instance);

        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Failed to instantiate " + clazz.getName(), e);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException e) {
            throw new RuntimeException("Failed to instantiate " + clazz.getName(), e);
        }
    }


    /**
     * 加载包含 DEX 的文件列表（主 APK + 分包 APK）
     */
    public static List<DexFile> loadDexFiles(Context context) throws IOException {
        ApplicationInfo appInfo = context.getApplicationInfo();
        List<DexFile> dexFiles = new ArrayList<>();

        // 主 APK
        dexFiles.add(new DexFile(context.getPackageCodePath()));

        // 分包 APK（如果存在）
        if (appInfo.splitSourceDirs != null) {
            for (String splitApk : appInfo.splitSourceDirs) {
                dexFiles.add(new DexFile(splitApk));
            }
        }
        return dexFiles;
    }

    /**
     * 判断类是否为指定父类的子类
     */
    public static boolean isSubclassOf(Class<?> clazz, Class<?> superClass) {
        // Starts at the direct superclass, so a class never matches itself; e.g. a class extending
        // a subclass of Activity matches Activity on the second step.
        Class<?> parent = clazz.getSuperclass();
        while (parent != null) {
            if (parent == superClass) return true;
            parent = parent.getSuperclass();
        }
        return false;
    }

    public static boolean isSubclassOfAny(Class<?> clazz, Class<?>... superClasses) {
        for (Class<?> superClass : superClasses) {
            if (isSubclassOf(clazz, superClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否跳过该类名（包名不匹配或内部类）
     */
    public static boolean shouldSkipClass(String className, String packageName) {
        // With packageName "a.b": "a.b.C" is kept, while "a.b.c.D" (subpackage), "a.b.C$1"
        // (nested) and "C" (no package) are all skipped.
        if (className.contains("$")) return true; // 跳过内部类
        int lastDot = className.lastIndexOf('.');
        if (lastDot == -1) return true;
        String classPackage = className.substring(0, lastDot);
        return !classPackage.equals(packageName);
    }
}
