package utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Small values kept across runs, in the shared preferences file named by the caller.
 */
public class SettingsStore {

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String name, String key, String value) {
        prefs(context, name).edit().putString(key, value).apply();
    }

    /** The value stored under key, or null. */
    public static String getString(Context context, String name, String key) {
        return prefs(context, name).getString(key, null);
    }

    public static void putInt(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    /** The value stored under key, or 0. */
    public static int getInt(Context context, String name, String key) {
        return prefs(context, name).getInt(key, 0);
    }

    /** The value stored under key, or false. */
    public static boolean getBoolean(Context context, String name, String key) {
        return prefs(context, name).getBoolean(key, false);
    }

    public static void remove(Context context, String name, String key) {
        prefs(context, name).edit().remove(key).apply();
    }

    /** Replaces the whole file named name with the entries of map. */
    public static void putMap(Context context, String name, Map<String, String> map) {
        SharedPreferences.Editor editor = prefs(context, name).edit().clear();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /** Every entry of the file named name; empty when there is none. */
    public static HashMap<String, ?> getObject(Context context, String name) {
        return new HashMap<>(prefs(context, name).getAll());
    }

    public static HashMap<String, ?> load(Context context, String name) {
        return getObject(context, name);
    }

    public static void store(Context context, String name, Map<String, String> map) {
        putMap(context, name, map);
    }
}
