/*
 * Static null and non-null checks on any object reference.
 */
package com.app.utils;

public class ObjectUtil {

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }
}
