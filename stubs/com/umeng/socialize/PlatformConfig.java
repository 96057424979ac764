// Stand-in for the Umeng social SDK (sign-in and sharing, not served on Maven Central): platform keys,
// accepted and ignored since nobody is signed in.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
