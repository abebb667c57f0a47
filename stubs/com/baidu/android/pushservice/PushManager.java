// Stand-in for the Baidu push SDK (not served): startWork records the api key and binds at once by broadcasting a channel id to the app's push receiver.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    /** api key of the last startWork, null before any */
    public static String apiKey;

    /** channel id of this install, given on bind */
    public static String channelId;

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
        if (channelId == null) {
            channelId = String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
        // The bind arrives at once; Baidu's SDK reports it later, after a server round trip.
        context.sendBroadcast(intent);
    }
}
