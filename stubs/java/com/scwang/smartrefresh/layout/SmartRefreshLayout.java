/*
 * Stand-in for the SmartRefreshLayout library (1.x API): pull-to-refresh handed on to the support
 * library's SwipeRefreshLayout, which this layout holds and into which its content child goes. It has no
 * pull-up load-more footer (the project pages through its adapter), so finishLoadMore has nothing to end.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final SwipeRefreshLayout swipe;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        addView(swipe, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Children (the content) go into the SwipeRefreshLayout. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == swipe) super.addView(child, index, params);
        else swipe.addView(child, index, params);
    }

    @Override
    public RefreshLayout setOnRefreshListener(final OnRefreshListener listener) {
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    /** Pull-up loading is not offered, whatever the flag. */
    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        swipe.setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                swipe.setRefreshing(false);
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return this;
    }
}
