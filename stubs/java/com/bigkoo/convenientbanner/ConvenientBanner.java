// Stand-in for the ConvenientBanner library: pages in a horizontal RecyclerView that snaps one page at a
// time (optionally looping), with a row of page dots (id loPageTurningPoint) at the bottom of a RelativeLayout.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages sit in a horizontal RecyclerView that a PagerSnapHelper settles one page at a time, and
 * the chosen page and its dot change only when a scroll comes to rest. Nothing here turns the
 * pages on a timer; the library's banner does so once startTurning is called, and this class has
 * no such method.
 */
public class ConvenientBanner<T> extends RelativeLayout {
    /** Copies of the data a looping banner holds on each side of the start page. */
    private static final int LOOP_COPIES = 500;

    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final LinearLayout dots;
    private final List<ImageView> dotViews = new ArrayList<>();
    private CBViewHolderCreator creator;
    private List<T> data = new ArrayList<>();
    private int[] indicatorIds;
    private boolean canLoop = true;
    private int current;
    private OnPageChangeListener onPageChangeListener;

    public ConvenientBanner(Context context) {
        super(context);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        pager.setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(pager);
        pager.setAdapter(new PageAdapter());
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (onPageChangeListener != null) onPageChangeListener.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View snap = snapHelper.findSnapView(layoutManager);
                    if (snap != null && !data.isEmpty()) selectPage(layoutManager.getPosition(snap) % data.size());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (onPageChangeListener != null) onPageChangeListener.onScrolled(recyclerView, dx, dy);
            }
        });
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setId(R.id.loPageTurningPoint);
        dots.setOrientation(LinearLayout.HORIZONTAL);
        dots.setGravity(Gravity.CENTER);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotsParams.addRule(ALIGN_PARENT_BOTTOM);
        dotsParams.addRule(CENTER_HORIZONTAL);
        dotsParams.bottomMargin = dp(10);
        addView(dots, dotsParams);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator creator, List<T> data) {
        this.creator = creator;
        this.data = data;
        current = 0;
        refresh();
        return this;
    }

    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        dots.removeAllViews();
        dotViews.clear();
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(dp(5), 0, dp(5), 0);
            dots.addView(dot);
            dotViews.add(dot);
        }
        showSelectedDot();
        return this;
    }

    public ConvenientBanner<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        refresh();
        return this;
    }

    public OnPageChangeListener getOnPageChangeListener() {
        return onPageChangeListener;
    }

    public ConvenientBanner<T> setOnPageChangeListener(OnPageChangeListener listener) {
        onPageChangeListener = listener;
        return this;
    }

    public ConvenientBanner<T> setPointViewVisible(boolean visible) {
        dots.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    private boolean looping() {
        return canLoop && data.size() > 1;
    }

    private void refresh() {
        pager.getAdapter().notifyDataSetChanged();
        layoutManager.scrollToPosition(looping() ? LOOP_COPIES * data.size() + current : current);
    }

    private void selectPage(int index) {
        if (index == current) return;
        current = index;
        showSelectedDot();
        if (onPageChangeListener != null) onPageChangeListener.onPageSelected(index);
    }

    private void showSelectedDot() {
        if (indicatorIds == null) return;
        for (int i = 0; i < dotViews.size(); i++) {
            dotViews.get(i).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private class PageAdapter extends RecyclerView.Adapter<Holder<T>> {
        @Override
        public int getItemCount() {
            return looping() ? data.size() * (2 * LOOP_COPIES + 1) : data.size();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Holder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
            View page = LayoutInflater.from(parent.getContext()).inflate(creator.getLayoutId(), parent, false);
            page.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.MATCH_PARENT));
            return (Holder<T>) creator.createHolder(page);
        }

        @Override
        public void onBindViewHolder(Holder<T> holder, int position) {
            holder.updateUI(data.get(position % data.size()));
        }
    }
}
