/*
 * Serializable service category with content and describe text, which lets it travel in fragment
 * arguments. parse turns the bundled JSON array into beans through fastjson and returns them in a
 * new ArrayList; read or parse errors propagate to the caller.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.base.bean;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;

/**
 * 下单的服务类别，数据在 assets/category.json
 */
public class CatogoryBean implements Serializable {
    private String content;
    private String describe;

    public static ArrayList<CatogoryBean> parse(Context context) throws Exception {
        return new ArrayList<>(JSON.parseArray(StringUtils.readAssets(context, "category.json"), CatogoryBean.class));
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }
}
