// Stand-in for the Umeng social SDK (not served): keeps the share content, records the last share and reports success; no network.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

    /** 分享成功的状态码 */
    public static final int ST_CODE_SUCCESSED = 200;

    /** the content and target of the last postShare */
    public static BaseShareContent lastShare;
    public static SHARE_MEDIA lastShareMedia;

    private final SocializeEntity entity;
    private BaseShareContent shareMedia;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public void setShareMedia(BaseShareContent content) {
        shareMedia = content;
    }

    /**
     * Reports success at once without sharing, unlike Umeng, which shares through the platform.
     */
    public void postShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        lastShare = shareMedia;
        lastShareMedia = media;
        listener.onComplete(media, ST_CODE_SUCCESSED, entity);
    }
}
