/*
 * Reads public static fields of a class by name through reflection, for example a generated
 * BuildConfig. Errors are logged rather than thrown: a class that cannot be found or a field that
 * is missing gives null from getValue and "" from getString.
 */
package com.garvovex.common;

import android.util.Log;

import java.lang.reflect.Field;

public class BuildConfigReader {
    private static final String TAG = "BuildConfigHelper";
    private Class buildConfig;

    public BuildConfigReader(String path) {
        try {
            buildConfig = Class.forName(path);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
        }
    }

    public Object getValue(String name) {
        if (buildConfig != null) {
            try {
                Field field = buildConfig.getField(name);
                // A null receiver only works for static fields; an instance field throws and is
                // caught below.
                return field.get(null);
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
            }
        }

        return null;
    }

    /**
     * Null becomes "". A non-String value, such as a boolean field, throws ClassCastException.
     */
    public String getString(String name) {
        Object value = getValue(name);
        if (value == null)
            return "";
        else
            return (String) value;
    }
}
