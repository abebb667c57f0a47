/*
 * Serializable status entry that pairs a status text with its time. parse converts the bundled
 * JSON array into beans through fastjson and returns them in a new ArrayList, passing any read or
 * parse error to the caller.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.order.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

/**
 * 订单状态记录，time 为秒；数据在 assets/order_status.json
 */
public class OrderStatusBean implements Serializable {
    private String status;
    /**
     * Kept as the raw string from the JSON; callers must convert it to a number before doing any
     * time arithmetic.
     */
    private String time;

    public static ArrayList<OrderStatusBean> parse(Context context) throws Exception {
        return new ArrayList<>(JSON.parseArray(StringUtils.readAssets(context, "order_status.json"), OrderStatusBean.class));
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
