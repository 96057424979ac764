// Stand-in for the JCore SDK under JPush (not served on Maven Central), as the tree's ConfigCallback names
// it: told when a config step has finished.
package cn.jiguang.a.b;

import android.util.Log;

public class a {

    public static void b() {
        Log.d("JPush", "config step done");
    }
}
