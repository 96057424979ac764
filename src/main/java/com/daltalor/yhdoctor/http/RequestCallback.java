/*
 * Base callback whose success and failure hooks only write debug logs under the RequestCallback
 * tag.
 */
package com.daltalor.yhdoctor.http;

import android.util.Log;

public class RequestCallback<T> {

    private static final String TAG = "RequestCallback";

    public void onSuccess(T data) {
        Log.d(TAG, "onSuccess");
    }

    public void onFailure(int code, String msg){
        Log.d(TAG, "onFailure:" + code + "," + msg);
    }
}
