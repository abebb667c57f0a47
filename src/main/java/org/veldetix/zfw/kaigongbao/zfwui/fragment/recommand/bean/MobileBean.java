/*
 * A plain holder for one phone contact, filled through its public fields; getPhone is its only
 * accessor.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.recommand.bean;

/**
 * 手机通讯录联系人
 */
public class MobileBean {
    public String realname;
    /** 联系人 id */
    public String code;
    public String phone;
    /** sort_key */
    public String pinyin;
    public String avatar;
    /** 拼音首字母 */
    public String py;

    public String getPhone() {
        return phone;
    }
}
