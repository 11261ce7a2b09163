package com.garvira.lib.utils;

public class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Reads a static field by class and field name; null when either is missing or unreadable.
     */
    public static Object getField(String className, String fieldName) {
        try {
            return Class.forName(className).getField(fieldName).get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
