/*
 * Draws a filled shape made of a rectangle with one rounded top corner and a right-triangle tab on
 * one side, with one line of text over it. Attributes read in the constructor set colours, text,
 * tab angle and direction, and initView turns them into the two Paints and the corner radii;
 * switchDirector reruns initView later. layout stores the size inside the padding, which onDraw
 * uses: drawAnchorSide picks one of four shape routines by direction, then drawText places the
 * text. Each routine sizes the tab with getDistance.
 */
package com.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import project.leo.com.common.R;

public class SwitchView extends View {

    /**
     * Direction codes: LEFT_* keep the body on the left with the tab on the right edge, RIGHT_*
     * the reverse; TOP or BOTTOM only decides which way the tab's slanted edge leans.
     */
    public static final int LEFT_TOP = 0, LEFT_BOTTOM = 1, RIGHT_TOP = 2, RIGHT_BOTTOM = 3;

    /**
     * Shared by all four shape routines; each resets it before adding the body and again before
     * the triangle.
     */
    private Path mPath;

    private Paint mPaint;

    /**
     * Reused body bounds, so drawing creates no new rectangle per frame.
     */
    private RectF rectF = new RectF();

    private Rect rectLeftText = new Rect();

    //默认数值
    private int mWidth = 300;  // 控件宽度
    /**
     * Both values are replaced in layout with the size inside the padding; these defaults only
     * hold until the first layout.
     */
    private int mHeight = 80;  // 控件高度


    private int mRadio = 30;  // 控件圆角

    /**
     * Radii for Path.addRoundRect as x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left; only the first four entries are ever changed, so the bottom corners stay
     * square.
     */
    private float[] mRadios = {mRadio, mRadio, 0, 0, 0, 0, 0, 0};

    private int mDirector = LEFT_TOP;
    /**
     * Tab angle in degrees, measured from the vertical; getDistance turns it into the tab's width.
     */
    private int mAnchor = 30;
    private int mBgColor = Color.WHITE;

    private int mTextColor = Color.BLACK;
    private int mTextSize = 15;
    private Paint paintText;
    private String mTextStr = "";

    public SwitchView(Context context) {
        this(context,null);
    }

    public SwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,
                attrs, defStyleAttr);
        // Attributes must be read first, because initView copies the colours and text size into
        // the Paints and sets the radii from the direction.
        initAttribute(attrs);
        initView();
    }

    /**
     * 初始化控件属性
     */
    private void initAttribute(AttributeSet attrs) {

        // Without XML attributes the field defaults stay, so the text is black rather than the
        // white default used below.
        if (attrs == null){
            return;
        }

        TypedArray a = getContext().getTheme()
                .obtainStyledAttributes(attrs,
                        R.styleable.SwitchView, 0, 0);

        // Read as plain integer degrees; 30 gives a tab about 0.577 times the height wide.
        mAnchor = a.getInteger(R.styleable.SwitchView_sv_anchor_size,30);

        mDirector = a.getInteger(R.styleable.SwitchView_sv_direct,LEFT_TOP);

        // The fallback of 15 is in pixels, not scaled by screen density.
        mTextSize = a.getDimensionPixelSize(R.styleable.SwitchView_sv_text_size,15);

        mTextColor = a.getColor(R.styleable.SwitchView_sv_text_color, Color.WHITE);

        // getString returns null when the attribute is absent; the empty string keeps
        // getTextBounds and drawText working.
        mTextStr = a.getString(R.styleable.SwitchView_sv_text);
        if (mTextStr == null) {
            mTextStr = "";
        }

        mBgColor = a.getColor(R.styleable.SwitchView_sv_bg_color,Color.WHITE);

        a.recycle();

    }

    /**
     * 初始化数据
     */
    private void initView() {

        // Also called by switchDirector, so the Paints and Path are rebuilt from the current
        // fields each time.
        mPath = new Path();
        mPaint = new Paint();

        mPaint.setAntiAlias(true);
        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.FILL);

        paintText = new Paint();
        paintText.setStyle(Paint.Style.FILL);
        paintText.setColor(mTextColor);
        paintText.setTextSize(mTextSize);
        paintText.setAntiAlias(true);

        // A direction outside 0 to 3 keeps the rounding it had (top-left at first).
        if (mDirector == LEFT_TOP || mDirector == LEFT_BOTTOM){
            // Entries 0-1 and 2-3 are the top-left and top-right radii, so the rounded corner is
            // the body's outer top corner, opposite the tab.
            mRadios[0] = mRadio;
            mRadios[1] = mRadio;
            mRadios[2] = 0;
            mRadios[3] = 0;
        }else if (mDirector == RIGHT_TOP || mDirector == RIGHT_BOTTOM){
            mRadios[0] = 0;
            mRadios[1] = 0;
            mRadios[2] = mRadio;
            mRadios[3] = mRadio;
        }

    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // super.layout runs first so getWidth and getHeight already report the new bounds.
        super.layout(l, t, r, b);

        // 当控件的宽高发生改变后  重新设置宽高值
        int w = getWidth();
        int h = getHeight();
        // A 300-wide view with 10 padding on each side gives mWidth 280.
        mWidth = w - getPaddingLeft() - getPaddingRight();
        mHeight = h - getPaddingBottom() - getPaddingTop();

    }


    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        mPaint.setColor(mBgColor);

        // The shape and text are drawn inside the padding.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // 绘制控件
        drawAnchorSide(canvas);

        // 绘制文字
        drawText(canvas);

        canvas.restore();

    }

    /**
     * 根据锚点 绘制相应的三角形图形
     */
    private void drawAnchorSide(Canvas canvas) {

        // Any other value draws no shape, though drawText still draws the text.
        switch (mDirector){
            case LEFT_TOP :
                drawLeftTop(canvas);
                break;
            case LEFT_BOTTOM:
                drawLeftBottom(canvas);
                break;
            case RIGHT_TOP:
                drawRightTop(canvas);
                break;
            case RIGHT_BOTTOM:
                drawRightBottom(canvas);
                break;
        }

    }


    /**
     *  锚点在左上角绘制视图
     * @param canvas
     */
    private void drawLeftTop(Canvas canvas) {

        mPath.reset();
        // 绘制主体圆角矩形View
        rectF.set(0, 0, mWidth - getDistance(), mHeight);//起点的长宽以及终点的长宽
        mPath.addRoundRect(rectF, mRadios, Path.Direction.CW);//填充方向为顺时针
        // 利用画笔  作画
        canvas.drawPath(mPath, mPaint);
        canvas.save();

        // 绘制三角形图形
        mPath.reset();
        // The triangle starts one pixel inside the body so the two fills overlap along the join;
        // its slant runs from the body's top corner down to the view's bottom-right corner.
        mPath.moveTo(mWidth - getDistance() -1, 0);
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(mWidth - getDistance() -1, mHeight);
        mPath.close();
        // 利用画笔  作画
        canvas.drawPath(mPath, mPaint);

        canvas.restore();

    }

    /**
     *  锚点在左下角绘制视图
     * @param canvas
     */
    private void drawLeftBottom(Canvas canvas) {

        mPath.reset();
        // 绘制主体圆角矩形View
        rectF.set(0, 0, mWidth - getDistance(), mHeight);//起点的长宽以及终点的长宽
        mPath.addRoundRect(rectF, mRadios, Path.Direction.CW);//填充方向为顺时针
        // 利用画笔  作画
        canvas.drawPath(mPath, mPaint);


        canvas.save();

        // 绘制三角形图形
        mPath.reset();

        // Here the slant runs from the view's top-right corner down to the body's bottom corner.
        mPath.moveTo(mWidth - getDistance() -1, 0);
        mPath.lineTo(mWidth , 0);
        mPath.lineTo(mWidth - getDistance() -1, mHeight);
        mPath.close();
        // 利用画笔  作画
        canvas.drawPath(mPath, mPaint);

        canvas.restore();

    }

    /**
     *  锚点在右上角绘制视图
     * @param canvas
     */
    private void drawRightTop(Canvas canvas) {

        mPath.reset();
        // 绘制主体圆角矩形View
        rectF.set(getDistance(), 0,mWidth, mHeight);//起点的长宽以及终点的长宽
        mPath.addRoundRect(rectF, mRadios, Path.Direction.CW);//填充方向为顺时针
        // 利用画笔  作画
        canvas.drawPath(mPath, mPaint);

        canvas.save();

        // 绘制三角形图形
        mPath.reset();
        // Tab on the left, overlapping the body by one pixel; the slant runs from the body's top
        // corner to the view's bottom-left corner.
        mPath.moveTo(getDistance() + 1, 0);
        mPath.lineTo(getDistance() + 1, mHeight);
        mPath.lineTo(0, mHeight);
        mPath.close();
        // 利用画笔  作画
        canvas.drawPath(mPath, mPaint);

        canvas.restore();

    }

    /**
     *  锚点在右下角绘制视图
     * @param canvas
     */
    private void drawRightBottom(Canvas canvas) {

        mPath.reset();
        // 绘制主体圆角矩形View
        rectF.set(getDistance(), 0,mWidth, mHeight);//起点的长宽以及终点的长宽
        mPath.addRoundRect(rectF, mRadios, Path.Direction.CW);//填充方向为顺时针
        // 利用画笔  作画
        canvas.drawPath(mPath, mPaint);

        canvas.save();

        // 绘制三角形图形
        mPath.reset();
        // Slant from the view's top-left corner down to the body's bottom corner.
        mPath.moveTo(0, 0);
        mPath.lineTo(getDistance() + 1, mHeight);
        mPath.lineTo(getDistance() + 1, 0);
        mPath.close();
        // 利用画笔  作画
        canvas.drawPath(mPath, mPaint);

        canvas.restore();

    }

    /**
     * 绘制文本
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {

        // Measures the text at the current text size into the reused rectangle.
        paintText.getTextBounds(mTextStr, 0, mTextStr.length(), rectLeftText);

        // y is the text baseline. Half the height plus half the text bounds
        // height centers the glyphs roughly vertically.
        float y = (mHeight + rectLeftText.height()) / 2.0F;

        // x is where the text starts. This plain centering is kept only for a direction
        // outside 0 to 3.
        float x = (mWidth - rectLeftText.width()) / 2.0F;

        // 文字在矩形主体中水平居中, 扣除一半的斜边距离
        switch (mDirector){
            case LEFT_TOP :
            case LEFT_BOTTOM:
                // getDistance is a float, so the division is floating point: width 300, tab 46.2
                // and text 60 give x = (300 - 60 - 23.1) / 2 ≈ 108.5, centring the text in the
                // span from 0 to the middle of the slant.
                x = (mWidth - rectLeftText.width() - getDistance() / 2) / 2;
                break;
            case RIGHT_TOP:
            case RIGHT_BOTTOM:
                // Mirror case: the span runs from the middle of the slant to the right edge,
                // shifting the text right of plain centring by a quarter of the tab width.
                x = (mWidth - rectLeftText.width() + getDistance() / 2) / 2;
                break;
        }

        canvas.drawText(mTextStr,x,y,paintText);

    }

    /**
     * 获取锚点斜边的水平距离
     * @return
     */
    private float getDistance(){
        // Height times the tangent of the angle converted to radians; at 45 degrees the tab is as
        // wide as the view is high.
        return (float) (mHeight * Math.tan(mAnchor * Math.PI / 180));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Spec sizes are taken whatever their mode, so wrap_content fills all the space the parent
        // offers.
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        setMeasuredDimension(widthSize,heightSize);

    }

    /**
     * 切换控件
     * @param color  颜色资源id
     * @param direct 方向值
     *               LEFT_TOP = 0, LEFT_BOTTOM = 1, RIGHT_TOP = 2, RIGHT_BOTTOM = 3
     */
    public void switchDirector(int color, int direct){

        // color must be a colour resource id, not an ARGB value; it is resolved here.
        mBgColor = ContextCompat.getColor(getContext(),color);

        mDirector = direct;

        // The rounded corner moves to the side away from the new tab.
        initView();

        // Only a redraw is requested; the size does not change, so no new layout is needed.
        invalidate();

    }


}
