package com.common.widget.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * A chip title: when selected it sits on a rounded background of its normal colour, drawn in its
 * selected colour; otherwise plain text in its normal colour.
 */
public class BackPagerTitleView extends ColorFlipPagerTitleView {

    private final GradientDrawable back = new GradientDrawable();

    public BackPagerTitleView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        back.setCornerRadius(12 * density);
        int verticalPadding = (int) (4 * density);
        setPadding(getPaddingLeft(), verticalPadding, getPaddingRight(), verticalPadding);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        back.setColor(normalColor);
        setBackground(back);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setBackground(null);
    }
}
