// Stand-in for the JPush SDK (a push service, not served on Maven Central): init runs the SDK's config step
// (cn.jiguang.a.a.b.b), which hands its settings to the tree's ConfigCallback; no messages are ever pushed,
// and tags are accepted at once.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

import cn.jiguang.a.a.b.b;
import cn.jiguang.b.a_2;

public class JPushInterface {

    public static void init(Context context) {
        a_2.e_2 = context.getApplicationContext();
        b.requestConfig(context.getApplicationContext());
    }

    // push is never stopped here, so there is nothing to resume
    public static void resumePush(Context context) {
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        callback.gotResult(0, null, tags);
    }
}
