/*
 * A Button with its state list animator removed, so pressing it does not animate its elevation.
 * Every constructor chains to the four-argument one, which exists only from API 21.
 */
package org.veldetix.zfw.kaigongbao.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 扁平按钮：没有按下时的阴影动画
 */
public class FlatButton extends Button {

    public FlatButton(Context context) {
        this(context, null);
    }

    public FlatButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public FlatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FlatButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setStateListAnimator(null);
    }
}
