/*
 * Draws a column of index labels, by default "#" then A to Z, and turns a finger's vertical
 * position into one of them. onDraw spaces the labels over the view's height and stores that
 * height. dispatchTouchEvent uses the stored height to scale each touch to an index, so mapping
 * works only after a draw. Each move into a new valid index goes to the listener and to the
 * optional TextView, and lifting or cancelling hides that TextView and clears the choice.
 */
package com.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.utils.ScreenUtils;
import com.common.utils.ViewUtils;

/**
 * 定义A-Z 的一个sidebar 拖动后, sidebar上方会显示对应的一个大写的英文字母
 */
public class SideBar extends View {
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    public String[] indexAZ = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * -1 matches no index, so the first touch on any label always counts as a change.
     */
    private int choose = -1;// 选中
    private Paint paint = new Paint();
    private TextView mTextDialog;
    /**
     * Set by onDraw and read by dispatchTouchEvent; it is 0 until the first draw.
     */
    private float height;

    public SideBar(Context context) {
        super(context);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        paint.setTextSize(ViewUtils.INSTANCE.dp2px(12));
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        paint.setTextSize(ViewUtils.INSTANCE.dp2px(12));
    }

    /**
     * 为SideBar设置显示字母的TextView
     *
     * @param mTextDialog
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    /**
     * A null array is ignored, and the view must already have FrameLayout layout params. Each
     * label gets a 27th of two thirds of the screen: on a 1920-pixel screen that is about 47.4
     * pixels, so 10 labels take about 474.
     */
    public void setIndexAZ(String[] indexAZ) {
        if (indexAZ == null) {
            return;
        }
        this.indexAZ = indexAZ;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        params.height = (int) (ScreenUtils.INSTANCE.getScreenHeight(getContext()) * (2 / 3d) / 27d * indexAZ.length);
        this.setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        height = getHeight();// 获取对应高度
        int width = getWidth();// 获取对应宽度

        // 获取每一个字母的高度
        float singleHeight = ((height * 1f - (height * 1f / indexAZ.length) / 2) / indexAZ.length);
        for (int i = 0; i < indexAZ.length; i++) {
            paint.setColor(Color.parseColor("#027BFE"));
            paint.setTextSize(ViewUtils.INSTANCE.dp2px(11));
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(indexAZ[i]) / 2;
            // y坐标取该字母所占区域的底部，因为文字是从基线开始画起的。
            canvas.drawText(indexAZ[i], xPos, singleHeight * i + singleHeight, paint);

            // The reset clears color, size, typeface and anti-aliasing, so all are set again on every pass.
            paint.reset();// 重置画笔
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose; // 暂时存储上一个被选的
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // The full height is divided here, not singleHeight. With height 540 and 27 labels, y =
        // 270 gives 13.5, truncated to 13, which is "M". Touches outside the view fall outside
        // 0..length-1 and are ignored below.
        final int c = (int) (y / height * indexAZ.length);// 点击y坐标所占总高度的比例*indexAZ数组的长度就等于点击哪个字母

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting choose to -1 lets the next press report its label again, even the same
                // one.
                setBackgroundDrawable(new ColorDrawable(0x00000000));
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;

            default:
                setBackgroundDrawable(new ColorDrawable(0x13161316));
                // Reporting only on change keeps a drag within one slot from repeating the
                // callback, and an out-of-range index leaves the previous choice in place.
                if (oldChoose != c) {
                    if (c >= 0 && c < indexAZ.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(indexAZ[c]);
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(indexAZ[c]);
                            mTextDialog.setVisibility(View.VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }
                }
                break;
        }
        // Returning true without calling super consumes the gesture, so this view's onTouchEvent
        // and any OnTouchListener never run.
        return true;
    }

    /**
     * 向外公开的方法
     *
     * @param onTouchingLetterChangedListener
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 接口
     *
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}
