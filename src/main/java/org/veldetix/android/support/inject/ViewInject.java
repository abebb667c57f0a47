/*
 * Runtime field annotation read by InjectUtility: id selects the view, with 0 meaning skip, and
 * click names a method with a View parameter to call on click.
 */
package org.veldetix.android.support.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注需要从布局中查找的View，click为点击时调用的方法名（参数为View）
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {

    int id() default 0;

    String click() default "";
}
