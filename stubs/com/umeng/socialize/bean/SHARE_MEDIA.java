// Stand-in for the Umeng social SDK (sign-in and sharing, not served on Maven Central): the platforms named.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN,
    SINA
}
