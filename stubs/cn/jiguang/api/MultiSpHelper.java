// Stand-in for the JCore SDK under JPush (not served on Maven Central): longs kept in the SDK's own
// SharedPreferences file.
package cn.jiguang.api;

import android.content.Context;
import android.content.SharedPreferences;

public class MultiSpHelper {

    private static final String PREFS = "cn.jiguang.sdk.prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void commitLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }
}
