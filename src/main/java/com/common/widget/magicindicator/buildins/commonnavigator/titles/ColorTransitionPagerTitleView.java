/*
 * Builds a centred, single-line, ellipsized text title whose colour follows page events. Selecting
 * and deselecting set one of two colours outright, while onLeave and onEnter blend between them by
 * the given fraction through blend. setNormalColor paints the text at once, but selectedColor
 * shows only after a later event, so both colours should be set before use.
 */
package com.common.widget.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.common.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A title whose text colour blends from normalColor to selectedColor as its page is entered.
 */
public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {

    /**
     * Stateless and shared by every title.
     */
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    protected int normalColor;
    protected int selectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        setTextColor(normalColor);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    protected int blend(float fraction, int from, int to) {
        // Clamps the fraction first: 1.2 acts as 1. Example: onLeave at 0.25 gives a colour 75% of
        // the way from normal back to selected, that is mostly still selected.
        return (Integer) EVALUATOR.evaluate(Math.max(0f, Math.min(1f, fraction)), from, to);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(blend(leavePercent, selectedColor, normalColor));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(blend(enterPercent, normalColor, selectedColor));
    }
}
