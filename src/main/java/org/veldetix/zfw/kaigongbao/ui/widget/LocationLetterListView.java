/*
 * A vertical index bar that draws its labels in equal-height cells. onTouchEvent maps the touch's
 * y position to a cell and reports each change of label while the finger is down or moving, then
 * reports the release. choose holds the highlighted cell, which onDraw colors.
 */
package org.veldetix.zfw.kaigongbao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：“定”（定位城市）、A-Z、#。按住滑动时回调当前字母，松开时回调 onTouchingUp
 */
public class LocationLetterListView extends View {

    public interface OnLocationTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);

        void onTouchingUp();
    }

    private String[] letters = letters("定");
    private OnLocationTouchingLetterChangedListener listener;
    /**
     * -1 means no cell is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LocationLetterListView(Context context) {
        super(context);
    }

    public LocationLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 第一项 first，之后 A-Z 和 # */
    static String[] letters(String first) {
        // 28 entries: the given first label, the 26 letters and #.
        String[] arr = new String[28];
        arr[0] = first;
        for (int i = 0; i < 26; i++)
            arr[i + 1] = String.valueOf((char) ('A' + i));
        arr[27] = "#";
        return arr;
    }

    void setLetters(String[] letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnLocationTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each label gets an equal share of the height; for example, 560 px over 28 labels gives
        // 20 px.
        float cell = getHeight() / (float) letters.length;
        // The text is 70% of a cell or 60% of the width, whichever is smaller.
        paint.setTextSize(Math.min(cell * 0.7f, width * 0.6f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? 0xffff8a00 : 0xff666666);
            // ascent is negative, so subtracting ascent and descent and halving the result puts
            // the middle of the text at the middle of the cell.
            float y = cell * i + (cell - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(letters[i], width / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For example, y 300 on a 560 px bar with 28 labels gives 15, the label O. Clamping keeps
        // a drag above or below the bar on the first or last label.
        int index = (int) (event.getY() / getHeight() * letters.length);
        index = Math.max(0, Math.min(letters.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x22000000);
                // The listener fires only when the cell changes, not on every move.
                if (index != choose) {
                    choose = index;
                    if (listener != null)
                        listener.onTouchingLetterChanged(letters[index]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                if (listener != null)
                    listener.onTouchingUp();
                invalidate();
                return true;
            default:
                // Every touch event is consumed, so the gesture stays with this view.
                return true;
        }
    }
}
