/*
 * Serializable coupon holding a single img string. parse reads the bundled JSON array through
 * fastjson and returns the beans in a new ArrayList; read or parse errors propagate to the caller.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.pocket.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

/**
 * 优惠券，数据在 assets/qupon.json
 */
public class QuponBean implements Serializable {
    private String img;

    public static ArrayList<QuponBean> parse(Context context) throws Exception {
        return new ArrayList<>(JSON.parseArray(StringUtils.readAssets(context, "qupon.json"), QuponBean.class));
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
