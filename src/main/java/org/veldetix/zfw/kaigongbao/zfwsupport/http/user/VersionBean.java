/*
 * Latest-version record read by UpdateManager. versionCode is compared as an int with the
 * installed versionCode, and only a strictly greater value opens the update dialog. That dialog
 * shows versionName in the title and content as the message, and opens url when the user confirms.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.http.user;

import java.io.Serializable;

/**
 * 最新版本：版本号、版本名、下载地址、更新内容
 */
public class VersionBean implements Serializable {
    private int versionCode;
    private String versionName;
    private String url;
    private String content;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
