/*
 * Immutable owner and key pair that SqliteUtility stores with each row and uses to filter selects
 * and deletes.
 */
package org.veldetix.orm.extra;

/**
 * 数据归属：owner（如用户id）和key，为null的部分不参与筛选
 */
public class Extra {

    private final String owner;
    private final String key;

    public Extra(String owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    public String getOwner() {
        return owner;
    }

    public String getKey() {
        return key;
    }
}
