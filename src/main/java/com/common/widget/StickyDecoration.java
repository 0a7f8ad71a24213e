/*
 * Groups consecutive RecyclerView items by the name a GroupListener gives each position. A band
 * with the name goes above the first item of each group, and a thin divider goes above the others.
 * getItemOffsets reserves that space, and onDrawOver paints over the visible children. The topmost
 * child always gets a band, so the current group's name stays pinned at the top until the group's
 * last line pushes it up. With hasHeader, adapter position 0 is left plain and every other
 * position is shifted down one before it reaches the listener.
 */
package com.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import com.common.utils.ViewUtils;

import project.leo.com.common.R;

public class StickyDecoration extends RecyclerView.ItemDecoration {

    /**
     * 分类名
     */
    private GroupListener groupListener;

    /**
     * 悬浮栏颜色
     */
    private Paint mGroutPaint;

    /**
     * 字体颜色
     **/
    private TextPaint mTextPaint;

    /**
     * 分割线画笔
     */
    private Paint mDividePaint;

    /**
     * 本例中的悬浮条有多高
     */
    private int mGroupHeight;

    /**
     * 距离两边的距离
     */
    private int mSideMargin;

    /**
     * 分割条位置选择
     **/
    private boolean isAlignLeft;

    /**
     * 分割线高度
     */
    private int mDivideHeight;

    /**
     * 第一行在group里面的缓存
     **/
    private SparseIntArray firstInGroupCash = new SparseIntArray(100);
    /**
     * Fixed at 1: getItemOffsets subtracts this field but onDrawOver subtracts a literal 1, so the
     * two agree only while it stays 1.
     */
    private int headerCount;
    boolean hasHeader;

    /**
     * The divider is 1 pixel and the band 23dp with a 10dp text inset, and band and divider share
     * one color.
     */
    public StickyDecoration(Context context, boolean hasHeader, GroupListener groupListener) {
        this.hasHeader = hasHeader;
        mDivideHeight = 1;
        this.headerCount = 1;
        mSideMargin = (int) ViewUtils.INSTANCE.dp2px(10);
        mGroupHeight = (int) ViewUtils.INSTANCE.dp2px(23);

        mDividePaint = new Paint();
        mDividePaint.setColor(context.getResources().getColor(R.color.hidden_section));

        mGroutPaint = new Paint();
        mGroutPaint.setColor(context.getResources().getColor(R.color.hidden_section));

        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize((int) ViewUtils.INSTANCE.dp2px(12));
        mTextPaint.setColor(context.getResources().getColor(R.color.text_content));
        // The flag is hard-set to true, so the alignment offset in onDrawOver is always 0 and the
        // margin stays positive.
        isAlignLeft = true;
        if (isAlignLeft) {
            mTextPaint.setTextAlign(Paint.Align.LEFT);
        }
        this.groupListener = groupListener;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int itemPosition = parent.getChildAdapterPosition(view);
        final int itemCount = parent.getAdapter().getItemCount();
        if (hasHeader) {
            // The header, position 0 while headerCount is 1, gets no extra space.
            if (itemPosition <= headerCount - 1) {
                return;
            }
            final int postion = itemPosition - headerCount;
            String tag = groupListener != null ? groupListener.getGroupName(postion) : null;
            // A null name or a missing listener adds no space.
            if (tag == null)
                return;
            // Example: names A, A, B give positions 0 and 2 a band-high gap and position 1 a
            // 1-pixel gap.
            if (isFirstInGroup(postion)) {
                outRect.top = mGroupHeight;
            } else {
                outRect.top = mDivideHeight;
            }
        } else {
            String tag = groupListener != null ? groupListener.getGroupName(itemPosition) : null;
            if (tag == null)
                return;
            if (isFirstInGroup(itemPosition)) {
                outRect.top = mGroupHeight;
            } else {
                outRect.top = mDivideHeight;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Group starts are cached for one pass only, as the data may have changed since the last.
        firstInGroupCash.clear();
        final int itemCount = state.getItemCount();
        final int childCount = parent.getChildCount();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        String preGroupName = "";
        String currentGroupName = "";
        if (hasHeader) {
            for (int i = 0; i < childCount; i++) {
                final View view = parent.getChildAt(i);
                int postion = parent.getChildAdapterPosition(view);
                // Skips the header at 0 and any child with no adapter position (-1).
                if (postion <= 0) {
                    continue;
                }

                postion = postion - 1;
                if (groupListener != null) {
                    currentGroupName = groupListener.getGroupName(postion);
                    // The first visible child and the first data item always get a band. For the
                    // other children, a band marks a name change from the previous position.
                    if (i == 0 || postion == 0) {
                        preGroupName = currentGroupName;
                    } else {
                        preGroupName = groupListener.getGroupName((postion - 1));
                    }
                }

                if ((i == 0 || postion == 0 || !TextUtils.equals(currentGroupName, preGroupName))
                        && currentGroupName != null) {
                    int viewBottom = view.getBottom();
                    //top 是当前进去的会变化
                    int top = Math.max(mGroupHeight, view.getTop() + parent.getPaddingTop());
                    if (postion + 1 < itemCount) {
                        // When this child ends its group and its bottom is above the band, the
                        // band follows that bottom and slides off. A bottom of 45 with a 60-pixel
                        // band draws -15..45, making room for the next group's band.
                        if (isLastLineInGroup(parent, postion) && viewBottom < top) {
                            top = viewBottom;
                        }
                    }
                    c.drawRect(left, top - mGroupHeight, right, top, mGroutPaint);
                    Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                    // Centers the text vertically. With a 60-pixel band and font metrics top -30
                    // and bottom 8, span is (60 - 38) / 2 = 11, and the baseline sits 19 above the
                    // band's bottom.
                    float span = (mGroupHeight - (fontMetrics.bottom - fontMetrics.top)) / 2;
                    float baseline = top - span - fontMetrics.bottom;
                    float width = mTextPaint.measureText(currentGroupName);
                    float offset = isAlignLeft ? 0 : (right - width);
                    // Taking the absolute value first keeps the sign from flipping on each draw. A
                    // negative margin moves right-aligned text in from the right edge.
                    mSideMargin = Math.abs(mSideMargin);
                    mSideMargin = isAlignLeft ? mSideMargin : -mSideMargin;
                    c.drawText(currentGroupName, left + mSideMargin + offset, baseline, mTextPaint);
                } else {
                    if (mDivideHeight != 0) {
                        float top = view.getTop();
                        // Dividers whose child's top lies within the band height from the top are
                        // skipped, so they don't show through the pinned band.
                        if (top < mGroupHeight)
                            continue;
                        c.drawRect(left, top - mDivideHeight, right, top, mDividePaint);
                    }
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                final View view = parent.getChildAt(i);
                int postion = parent.getChildAdapterPosition(view);
                if (groupListener != null) {
                    currentGroupName = groupListener.getGroupName(postion);
                    if (i == 0) {
                        preGroupName = currentGroupName;
                    } else {
                        preGroupName = groupListener.getGroupName((postion - 1));
                    }
                }

                if ((i == 0 || !TextUtils.equals(currentGroupName, preGroupName)) && currentGroupName != null) {
                    int viewBottom = view.getBottom();
                    //top 是当前进去的会变化
                    int top = Math.max(mGroupHeight, view.getTop() + parent.getPaddingTop());
                    if (postion + 1 < itemCount) {
                        if (isLastLineInGroup(parent, postion) && viewBottom < top) {
                            top = viewBottom;
                        }
                    }

                    c.drawRect(left, top - mGroupHeight, right, top, mGroutPaint);
                    Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                    float span = (mGroupHeight - (fontMetrics.bottom - fontMetrics.top)) / 2;
                    float baseline = top - span - fontMetrics.bottom;
                    float width = mTextPaint.measureText(currentGroupName);
                    float offset = isAlignLeft ? 0 : (right - width);
                    mSideMargin = Math.abs(mSideMargin);
                    mSideMargin = isAlignLeft ? mSideMargin : -mSideMargin;
                    c.drawText(currentGroupName, left + mSideMargin + offset, baseline, mTextPaint);
                } else {
                    if (mDivideHeight != 0) {
                        float top = view.getTop();
                        if (top < mGroupHeight)
                            continue;
                        c.drawRect(left, top - mDivideHeight, right, top, mDividePaint);
                    }
                }
            }
        }
    }

    /**
     * 是不是每个Group中的最后一行
     */
    protected boolean isLastLineInGroup(RecyclerView parent, int itemPosition) {
        // Compares this position's name with the name of the item that starts the next line. In a
        // list the step is 1, and in a grid it is the distance to the next row. Example: with 3
        // spans, a group starting at 4 and position 8, (8 - 4) % 3 = 1, so the step is 2 and
        // position 10 is checked. If that lookup throws, nextTag takes tag's value and the result
        // is false. With no listener both names are null, and the result is false too.
        String tag = null;
        String nextTag = null;
        if (groupListener != null) {
            tag = groupListener.getGroupName(itemPosition);
            //grid 或者linear
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            int step = 1;
            if (layoutManager instanceof GridLayoutManager) {
                int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                step = spanCount - (itemPosition - getFirstInGroupWithCash(itemPosition)) % spanCount;
            }
            try {
                nextTag = groupListener.getGroupName(itemPosition + step);
            } catch (Exception e) {
                nextTag = tag;
            }

        }
        return !TextUtils.equals(tag, nextTag);
    }

    /**
     * 查找分类属性的第一个position
     **/
    protected int getFirstInGroupWithCash(int position) {
        // SparseIntArray returns 0 for a missing key, so a group starting at 0 looks uncached and
        // is recomputed on every call. The results stay correct.
        if (firstInGroupCash.get(position) == 0) {
            int firstInGroup = getFirstInGroup(position);
            firstInGroupCash.put(position, firstInGroup);
            return firstInGroup;
        } else {
            return firstInGroupCash.get(position);
        }
    }

    private int getFirstInGroup(int postion) {
        // Walks back one position per call until the name changes or 0 is reached, so the
        // recursion depth equals the distance to the group start, and groupListener must be
        // non-null. Example: names A, A, B, B, B give 2 for position 4.
        if (postion == 0) {
            return 0;
        }

        if (!TextUtils.equals(groupListener.getGroupName(postion), groupListener.getGroupName(postion - 1))) {
            return postion;
        }
        return getFirstInGroup(postion - 1);
    }

    private boolean isFirstInGroup(int position) {
        // Position 0 always starts a group. Without a listener both names keep the same initial
        // value, so no other position starts one. TextUtils.equals treats two null names as equal.
        if (position == 0) {
            return true;
        } else {
            String prevGroupName = "";
            String currentGroupName = "";
            if (groupListener != null) {
                prevGroupName = groupListener.getGroupName(position - 1);
                currentGroupName = groupListener.getGroupName(position);
            }
            return !TextUtils.equals(prevGroupName, currentGroupName);
        }
    }

    /**
     * 是否为每行的最后一个
     *
     * @param indexInLine 在行中的index
     * @param spanSize    一行的最大个数
     * @return
     */
    private boolean isLastColum(int indexInLine, int spanSize) {
        if ((indexInLine == (spanSize - 1))) {
            return true;
        }
        return false;
    }


    public interface GroupListener {
        /**
         * Receives a data position, already shifted past the header when hasHeader is set, and
         * returns its group name, or null for no group. Lookups may ask for positions ahead of the
         * last visible item.
         */
        String getGroupName(int position);
    }
}
