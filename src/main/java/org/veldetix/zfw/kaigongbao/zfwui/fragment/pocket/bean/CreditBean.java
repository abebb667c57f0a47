/*
 * Empty serializable type with no fields or methods of its own.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.pocket.bean;

import java.io.Serializable;

public class CreditBean implements Serializable {
}
