package com.daltalor.yhdoctor.model;

/**
 * Plain holder that is not Serializable; all four fields are Strings.
 */
public class SnsModel {
    public  String platform;//平台
    public  String userId;//第三方用户id
    public  String userName;//第三方用户名称
    public  String userAvatar;//第三方用户头像
}
