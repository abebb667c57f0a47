// Stand-in for the Umeng social SDK (not served): a share image given by a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
