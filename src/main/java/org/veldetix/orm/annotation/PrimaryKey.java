/*
 * Marks the key field and names its column. Runtime retention lets SqliteUtility read it by
 * reflection.
 */
package org.veldetix.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 主键字段，column为列名
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {

    String column();
}
