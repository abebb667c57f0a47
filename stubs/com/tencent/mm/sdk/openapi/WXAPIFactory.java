// Stand-in for the WeChat open SDK (not served): gives an IWXAPI that accepts the registration; no WeChat is reached.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }
        };
    }
}
