package mobi.alriro.lib.sysutillib;

import android.content.Context;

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
}
