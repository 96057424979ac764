/*
 * Envelope for every API reply, holding a status code, a message, a key and a typed payload; isOK
 * treats 10000 as an expired session, which logs out and broadcasts TOKEN_TIMEOUT.
 */
package com.daltalor.yhdoctor.http;

import com.daltalor.yhdoctor.app.App;
import com.daltalor.yhdoctor.event.BaseEvent;

import org.greenrobot.eventbus.EventBus;

public class BaseResponse<T> {
    public int code;
    public String msg;
    public String code_key;
    public T data;

    public boolean isOK(){
        boolean ok = false;
        // Only 20 counts as success; every other code, 10000 included, returns false.
        if( code == 20 ) {
            ok = true;
        } else if( code == 10000 ) {
            // token expired: log out and notify listeners
            App.logout();
            EventBus.getDefault().post(new BaseEvent( API.Event.TOKEN_TIMEOUT));
        }
        return ok;
    }
}
