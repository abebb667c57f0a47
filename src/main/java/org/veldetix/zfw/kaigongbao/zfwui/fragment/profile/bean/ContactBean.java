/*
 * A contact address record stored through the ORM, with id as its primary key. Each new instance
 * gets its own random UUID string as id. FrameworkTest stores, updates and deletes these rows per
 * owning user, matched by that id.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.bean;

import java.io.Serializable;
import java.util.UUID;

import org.veldetix.orm.annotation.PrimaryKey;

/**
 * 联系地址，sex 0 先生 1 女士；新建时生成 id
 */
public class ContactBean implements Serializable {
    @PrimaryKey(column = "id")
    private String id = UUID.randomUUID().toString();
    private String name;
    private String phone;
    private String city;
    private String subAddress;
    /**
     * Follows the class comment's 0 and 1 meanings; it is 0 when never set.
     */
    private int sex;
    /**
     * The field is a long, so values beyond the int range (FrameworkTest stores 1L << 40) survive
     * storage.
     */
    private long modifytime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getSubAddress() {
        return subAddress;
    }

    public void setSubAddress(String subAddress) {
        this.subAddress = subAddress;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getModifytime() {
        return modifytime;
    }

    public void setModifytime(long modifytime) {
        this.modifytime = modifytime;
    }
}
