// Stand-in for the JCore SDK under JPush (not served on Maven Central), as the tree's ConfigCallback names
// it: holds the application context, set by JPushInterface.init.
package cn.jiguang.b;

import android.content.Context;

public class a_2 {
    public static Context e_2;
}
