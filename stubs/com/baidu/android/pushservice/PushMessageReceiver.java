// Stand-in for the Baidu push SDK (not served): receiver base that turns the push broadcasts into onMessage / onBind.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    static final String EXTRA_MESSAGE = "message";
    static final String EXTRA_CHANNEL_ID = "channel_id";

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (ACTION_MESSAGE.equals(intent.getAction())) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE));
        } else if (ACTION_RECEIVE.equals(intent.getAction())) {
            onBind(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
        }
    }

    public abstract void onMessage(Context context, String message);

    /**
     * Baidu's own onBind also receives an error code, app id, user id and request id.
     */
    public abstract void onBind(Context context, String channelId);
}
