package mobi.alriro.lib.sysutillib;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import utils.SettingsStore;

/**
 * The library's name for the app's settings store: the same preference files, so a value saved
 * here is read through SettingsStore and back.
 */
public class PreferencesUtil {

    public static void save(Context context, String name, String key, String value) {
        SettingsStore.putString(context, name, key, value);
    }

    public static String get(Context context, String name, String key) {
        return SettingsStore.getString(context, name, key);
    }

    public static void save(Context context, String name, Map<String, String> map) {
        SettingsStore.putMap(context, name, map);
    }

    public static HashMap<String, ?> getAll(Context context, String name) {
        return SettingsStore.getObject(context, name);
    }
}
