/*
 * Static access to a SharedPreferences instance and its editor. The fields are assigned by code
 * outside this class, and every accessor throws UninitializedPropertyAccessException if that has
 * not happened yet. Writes go through the one shared editor and are committed with apply, which
 * returns before the data reaches disk.
 */
package app.util;

import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class Prefs {

    /**
     * Must be set before any read; getBoolean and getString throw while it is null.
     */
    public static SharedPreferences sharedPreferences;

    /**
     * A single editor shared by all writes, so pending edits from any caller are committed
     * together by the next apply.
     */
    public static SharedPreferences.Editor editor;

    public static SharedPreferences truckPreferences;

    public static SharedPreferences.Editor truckEditor;

    public static boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = Prefs.sharedPreferences;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        SharedPreferences sharedPreferences = Prefs.sharedPreferences;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharedPreferences");
            throw null;
        }
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Callers that write other types, such as putLong, use this and must call apply themselves, as
     * MainActivity does for user_id.
     */
    public static SharedPreferences.Editor getEditor() {
        SharedPreferences.Editor editor = Prefs.editor;
        if (editor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("editor");
            throw null;
        }
        return editor;
    }

    /**
     * Each write is applied at once, so one call persists one key.
     */
    public static void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value);
        getEditor().apply();
    }

    /**
     * Passing a null value throws before anything is written.
     */
    public static void putString(String key, String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        getEditor().putString(key, value);
        getEditor().apply();
    }
}
