/*
 * Reads and writes int and string values in one private SharedPreferences file, named by the
 * literal used in every method. Writes use apply, so new values are visible to later reads in the
 * process at once while the disk write happens in the background. Reads return the given default
 * when a key is absent.
 */
package app.core.init;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils {
    public static int getInt2(Context context, String key, int def) {
        return context.getSharedPreferences("smart_logistics_config", Context.MODE_PRIVATE).getInt(key, def);
    }

    public static String getString2(Context context, String key, String def) {
        return context.getSharedPreferences("smart_logistics_config", Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences("smart_logistics_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("smart_logistics_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }
}
