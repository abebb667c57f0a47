/*
 * Serializable cancel reason with a single text field. parse loads the bundled JSON array of
 * reasons through fastjson into a new ArrayList, and read or parse failures are thrown to the
 * caller.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.order.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

/**
 * 取消工单的原因，数据在 assets/cancel_reason.json
 */
public class ReasonBean implements Serializable {
    private String reason;

    public static ArrayList<ReasonBean> parse(Context context) throws Exception {
        return new ArrayList<>(JSON.parseArray(StringUtils.readAssets(context, "cancel_reason.json"), ReasonBean.class));
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
