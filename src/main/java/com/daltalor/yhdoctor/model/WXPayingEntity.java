/*
 * WeChat Pay parameters parsed by fastjson. The JSONField annotation maps the JSON key "package"
 * to packageValue, because package is a reserved word in Java.
 */
package com.daltalor.yhdoctor.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 微信支付参数
 */
public class WXPayingEntity implements Serializable {

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String sign;
    @JSONField(name = "package")
    public String packageValue;
}
