/*
 * The same index bar with a different first label. Each constructor replaces the default list
 * after the parent has built it. The nested listener interface adds nothing to the parent's
 * interface.
 */
package org.veldetix.zfw.kaigongbao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 字母索引条：“搜”（搜索框）、A-Z、#
 */
public class MyLetterListView extends LocationLetterListView {

    public interface OnTouchingLetterChangedListener extends OnLocationTouchingLetterChangedListener {
    }

    public MyLetterListView(Context context) {
        super(context);
        setLetters(letters("搜"));
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLetters(letters("搜"));
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLetters(letters("搜"));
    }
}
