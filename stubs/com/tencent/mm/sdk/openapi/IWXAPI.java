// Stand-in for the WeChat open SDK (not served): the app registers its app id and nothing more.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
