/*
 * Looks up a class's declared no-argument constructor, returning null instead of throwing when
 * none exists.
 */
package com.zhuge;

import java.lang.reflect.Constructor;

public abstract class ReflectUtils {

    public static Constructor<?> getNoArgConstructor(Class<?> clazz) {
        Constructor<?> result = null;
        try {
            result = clazz.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            // ignored
        }
        return result;
    }
}
