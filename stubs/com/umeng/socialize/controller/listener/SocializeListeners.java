// Stand-in for the Umeng social SDK (not served): the share listener the app passes.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA media, int stCode, SocializeEntity entity);
    }
}
