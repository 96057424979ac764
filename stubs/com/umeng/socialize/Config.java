// Stand-in for the Umeng social SDK (sign-in and sharing, not served on Maven Central): its switches.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
    public static boolean isJumptoAppStore = false;
}
