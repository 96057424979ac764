// Stand-in for the JCore SDK under JPush (not served on Maven Central), as the tree's ConfigCallback names
// it: the config step. requestConfig builds the settings the push service runs with and hands them to
// ConfigCallback with response code 0 (success); ConfigCallback then keeps them in b when they changed,
// applies them through a(Context, Map) and records the time.
package cn.jiguang.a.a.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class b {

    private static final String PREFS = "cn.jiguang.sdk.config";

    /** The settings in force; null until the first config step. */
    static Map b;

    public static void requestConfig(Context context) {
        Map<String, String> settings = new HashMap<>();
        settings.put("package", context.getPackageName());
        settings.put("push_enabled", "true");
        settings.put("heartbeat_interval", "290");
        new ConfigCallback(settings, context).a(0);
    }

    /** Whether the new settings differ from the ones in force. */
    static boolean b(Map newSettings, Map oldSettings) {
        return oldSettings == null || !oldSettings.equals(newSettings);
    }

    /** Applies the settings by writing them to the SDK's config file. */
    static void a(Context context, Map settings) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.clear();
        for (Object entry : settings.entrySet()) {
            Map.Entry e = (Map.Entry) entry;
            editor.putString(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        editor.commit();
    }
}
