/*
 * Callback contract a payment flow uses to report success or failure.
 */
package com.daltalor.yhdoctor.pay;

public interface OnPayCallBack {
    void success();
    void fail();
}
