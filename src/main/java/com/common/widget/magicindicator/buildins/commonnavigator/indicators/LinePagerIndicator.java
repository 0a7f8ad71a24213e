/*
 * Draws one rounded bar along the bottom edge, placed from the title bounds handed over by
 * onPositionDataProvide. onPageScrolled interpolates the bar's left and right edges, and its
 * colour if colours are set, between the current and next title, then invalidates; onDraw only
 * paints the stored rectangle. onPageSelected and onPageScrollStateChanged do nothing, so only
 * onPageScrolled moves the bar, and setters other than setColors take effect at the next
 * onPageScrolled.
 */
package com.common.widget.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line at the bottom that slides from title to title. Its left edge follows startInterpolator
 * and its right edge endInterpolator, so it stretches while moving.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line is lineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    /**
     * Stateless, so one instance serves every indicator.
     */
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private int mode = MODE_MATCH_EDGE;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;
    /**
     * With no colours the paint keeps the colour it already has.
     */
    private int[] colors = new int[0];

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    /**
     * Holds the navigator's own list, not a copy, so it changes whenever the navigator lays out
     * again.
     */
    private List<Rect> positions = new ArrayList<>();

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // 3 dp and 10 dp converted to pixels with the screen density.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle stays empty until the first onPageScrolled, so nothing is drawn before
        // then.
        if (lineRect.width() <= 0) {
            return;
        }
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    private float left(Rect r) {
        // Example: in MODE_EXACTLY with lineWidth 30 and a title centred at 200, the bar spans 185
        // to 215; any other mode uses the title's own edges.
        return mode == MODE_EXACTLY ? r.exactCenterX() - lineWidth / 2 : r.left;
    }

    private float right(Rect r) {
        return mode == MODE_EXACTLY ? r.exactCenterX() + lineWidth / 2 : r.right;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty() || position < 0) {
            return;
        }
        // On the last title both indices clamp to it, so the bar stays put.
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        if (colors.length > 0) {
            // Colours cycle by page: with 3 colours, position 4 blends colors[1] into colors[2].
            int from = colors[Math.abs(position) % colors.length];
            int to = colors[Math.abs(position + 1) % colors.length];
            paint.setColor((Integer) EVALUATOR.evaluate(positionOffset, from, to));
        }
        // Example: current title 0..100, next 200..300, offset 0.5 with linear interpolators gives
        // a bar from 100 to 200; if the end interpolator runs ahead of the start one, the bar
        // stretches and then shrinks as it moves.
        lineRect.left = left(current) + (left(next) - left(current)) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = right(current) + (right(next) - right(current)) * endInterpolator.getInterpolation(positionOffset);
        // The bar sits on the bottom edge, lineHeight tall.
        lineRect.bottom = getHeight();
        lineRect.top = getHeight() - lineHeight;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> positions) {
        this.positions = positions;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public Interpolator getStartInterpolator() {
        return startInterpolator;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public Interpolator getEndInterpolator() {
        return endInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public float getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return roundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setColors(int... colors) {
        this.colors = colors;
        if (colors.length > 0) {
            // The first colour is applied at once, so the bar has it before any scroll.
            paint.setColor(colors[0]);
        }
    }
}
