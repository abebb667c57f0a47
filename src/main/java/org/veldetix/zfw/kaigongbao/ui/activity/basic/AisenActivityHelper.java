/*
 * Holds the callback an activity implements to say whether swipe-back is allowed.
 */
package org.veldetix.zfw.kaigongbao.ui.activity.basic;

public class AisenActivityHelper {

    /** Activity 是否允许滑动返回 */
    public interface EnableSwipeback {
        boolean canSwipe();
    }
}
