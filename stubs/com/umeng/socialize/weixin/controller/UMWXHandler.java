// Stand-in for the Umeng social SDK (not served): the WeChat share platform; with no WeChat to reach, adding it changes nothing.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

    /**
     * Empty bodies, so no WeChat platform is registered as in Umeng.
     */
    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    public void setToCircle(boolean toCircle) {
    }

    public void addToSocialSDK() {
    }
}
