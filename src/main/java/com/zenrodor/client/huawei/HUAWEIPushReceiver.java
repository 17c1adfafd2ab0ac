/*
 * Receives push events from the Huawei push library and logs each of them. Every override logs.
 * All except the three-argument onToken also call the superclass implementation, and the boolean
 * onPushMsg returns the superclass's result.
 */
package com.zenrodor.client.huawei;

import android.content.Context;
import android.os.Bundle;

import com.gallavia.base.utils.LogUtil;
import com.huawei.hms.support.api.push.PushReceiver;

public class HUAWEIPushReceiver extends PushReceiver {

    /**
     * Unlike the two-argument overload, this one does not call super, so the token is only logged.
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        LogUtil.d( "huaweipush =  onToken :" + token );
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent( context, event, extras );
        LogUtil.d( "huaweipush = onEvent " );
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        LogUtil.d( "huaweipush = onPushMsg " );
        return super.onPushMsg( context, msg, bundle );
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String token) {
        super.onPushMsg( context, msg, token );
        LogUtil.d( "huaweipush = onPushMsg :" + token );
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken( context, token );
        LogUtil.d( "huaweipush = onTokenss :" + token );
    }

}
