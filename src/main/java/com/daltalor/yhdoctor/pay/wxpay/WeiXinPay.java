/*
 * Starts a WeChat payment as soon as it is constructed. It creates and registers the WeChat API
 * for Constants.APP_ID, copies the server-provided fields one by one into a PayReq, and sends it.
 * Nothing is returned to the caller, and the payment result does not come back through this class.
 */
package com.daltalor.yhdoctor.pay.wxpay;

import android.content.Context;

import com.daltalor.yhdoctor.model.WXPayingEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务端返回的参数调起微信
 */
public class WeiXinPay {

    public WeiXinPay(Context context, WXPayingEntity entity) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID);
        api.registerApp(Constants.APP_ID);
        PayReq req = new PayReq();
        req.appId = entity.appid;
        req.partnerId = entity.partnerid;
        req.prepayId = entity.prepayid;
        req.nonceStr = entity.noncestr;
        req.timeStamp = entity.timestamp;
        req.packageValue = entity.packageValue;
        req.sign = entity.sign;
        api.sendReq(req);
    }
}
