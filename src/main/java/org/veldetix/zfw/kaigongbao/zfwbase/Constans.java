/*
 * Shared constants: a layout size, user and work-order state codes, a preference key, an app id
 * and image display options. ZFWAppContext compares the user state codes as strings.
 */
package org.veldetix.zfw.kaigongbao.zfwbase;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import org.veldetix.zfw.kaigongbao.R;

/**
 * 常量
 */
public class Constans {
    /** 按钮、行的高度（720 宽设计稿的像素，乘以 RATE 使用） */
    public static final int BUTTON_HEIGHT = 96;

    /** 用户状态：已认证 */
    public static final String USER_STATE_PASS = "1";
    /** 用户状态：已上传身份证，认证中 */
    public static final String USER_STATE_REVIEW = "4";

    /** 工单状态：未开工、取消、进行中、已完成、待评价、已评价 */
    public static final String USER_TASK_STATE_UN = "0";
    /**
     * These codes are String values, so compare them with equals, not ==.
     */
    public static final String USER_TASK_STATE_CANCEL = "1";
    public static final String USER_TASK_STATE_ING = "2";
    public static final String USER_TASK_STATE_FINISHED = "3";
    public static final String USER_TASK_STATE_UN_EVALUATE = "4";
    public static final String USER_TASK_STATE_EVALUATED = "5";

    /** 上次显示欢迎页时的 versionCode */
    public static final String WELCOME_FLAG = "welcome_version_code";

    public static final String WX_APP_ID = "wx8a3c5e2f1d4b6071";
    /** 微信 AppSecret 只保存在服务端，不随应用发布；分享不需要它 */
    public static final String WX_AppSecret = "";

    /** 头像、证件照片的显示参数 */
    public static final DisplayImageOptions avatar_options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.a_icon_b)
            .showImageForEmptyUri(R.drawable.a_icon_b)
            .showImageOnFail(R.drawable.a_icon_b)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
}
