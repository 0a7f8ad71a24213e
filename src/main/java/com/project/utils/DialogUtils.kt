/*
 * Builds the app's shared dialogs and sets up grid lists, tab indicators and tag views for
 * screens. Each dialog helper fills a CommonDialog or ResultDialog through chained setters and
 * shows it on the supportFragmentManager of the passed context. That context must be a
 * BaseActivity, or the cast throws ClassCastException. The indicator helpers attach a navigator to
 * a MagicIndicator whose title views report clicks through an OnIndicatorListener, while the
 * Flexbox helpers return a tag TextView wrapped in its own LinearLayout.
 */
package com.project.utils

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.common.base.BaseActivity
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.magicindicator.MagicIndicator
import com.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.common.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.common.widget.magicindicator.buildins.commonnavigator.titles.BackPagerTitleView
import com.common.widget.magicindicator.buildins.commonnavigator.titles.OnIndicatorListener
import com.just.agentweb.R
import com.project.http.entity.TypeBean
import com.project.ui.base.BaseMovieAdapter
import com.project.widget.CommonDialog
import com.project.widget.GridSpacingItemDecoration
import com.project.widget.ResultDialog

/**
 * Dialog
 */
object DialogUtils {

    /**
     * Two-button variant: takes title, content, cancel and submit labels with their listeners, and
     * the cancel listener defaults to null. The dialog is shown under the tag "tips" and returned
     * so the caller can keep a handle to it.
     */
    fun showBaseDialog(mContext: Context,title:String,content:String,
                       tvCancel:String,tvSubmit:String,
                       listenerSubmit:View.OnClickListener?,listenerCancel:View.OnClickListener? = null): CommonDialog{
        val dialog = CommonDialog.newInstance(mContext)
        dialog.setCanceledOnTouchOutside(true)
            .setTitleText(title)
            .setContentText(content)
            .setCancelText(tvCancel)
            .setSubmitText(tvSubmit)
            .setSubmit(listenerSubmit)
            .setCancel(listenerCancel)
            .show((mContext as BaseActivity).supportFragmentManager,"tips")
        return dialog
    }
    /**
     * One-button variant: sets the SURE dialog type and binds the single function button to
     * listenerFunc. It uses the same "tips" tag as the two-button variant.
     */
    fun showBaseDialog(mContext: Context,title:String,content:String,
                       tvFunc:String, listenerFunc:View.OnClickListener? = null): CommonDialog{
        val dialog = CommonDialog.newInstance(mContext)
        dialog.setCanceledOnTouchOutside(true)
            .setTitleText(title)
            .setContentText(content)
            .setFuncText(tvFunc)
            .setDialogType(CommonDialog.TYPE.SURE)
            .setBtnFunc(listenerFunc)
            .show((mContext as BaseActivity).supportFragmentManager,"tips")
        return dialog
    }

    /**
     * Shows a ResultDialog with a drawable or image resource id under the tag "result".
     * canceledOnTouchOutside lets the caller pass false where the default of true should not
     * apply.
     */
    fun showResultDialog(mContext: Context,title:String,content:String,
                         image:Int, canceledOnTouchOutside:Boolean = true,listener:View.OnClickListener? = null): ResultDialog{
        val dialog = ResultDialog.newInstance(mContext)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
            .setTitleText(title)
            .setContentText(content)
            .setResultRes(image)
            .setBtnFunc(listener)
            .show((mContext as BaseActivity).supportFragmentManager,"result")
        return dialog
    }

    //region RecyclerView
    fun initRecyclerView(context: Context, recyclerView: RecyclerView, adapter: BaseMovieAdapter,
                         spanCount: Int = 3) {
        // Both scroll checks return false, so the grid never scrolls on its own and any scrolling
        // must come from an enclosing view.
        val layoutManager = object : GridLayoutManager(context, spanCount) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        if (recyclerView.itemDecorationCount == 0) {
            // The spacing decoration is added only when none exists, so calling this again on the
            // same list does not stack extra gaps.
            recyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, ViewUtils.dp2px(3f).toInt()))
        }
        // A change duration of zero makes item updates redraw immediately instead of animating.
        recyclerView.itemAnimator.changeDuration = 0
    }
    //endregion

    //region 指示器
    /**
     * MagicIndicator标准样式
     */
    fun createIndicator(context: Context): MagicIndicator {
        // Applies 5dp padding on every side and a white background so every screen's tab bar
        // matches.
        val magicIndicator = MagicIndicator(context)
        val padding = ViewUtils.dp2px(5f).toInt()
        magicIndicator.setPadding(padding, padding, padding, padding)
        magicIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        return magicIndicator
    }

    fun setSubNormalIndicator(context: Context, list: List<TypeBean>?, magicIndicator: MagicIndicator,
                              listener: OnIndicatorListener) {
        // A null or empty list returns early without assigning a navigator, so whatever the
        // indicator showed before stays.
        if (EmptyUtils.isEmpty(list)) return
        val commonNavigator = CommonNavigator(context)
        commonNavigator.scrollPivotX = 0.65f

        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return list?.size ?: 0
            }

            override fun getTitleView(context: Context, index: Int): BackPagerTitleView {
                // The list was checked non-empty above and the adapter keeps that same reference,
                // so index stays within getCount().
                return getSimplePagerTitleView(context, index, list!![index].type,list[index].id, magicIndicator,
                    listener)
            }

            // No indicator view is supplied, so only the title colors mark the selected tab.
            override fun getIndicator(context: Context): Nothing? {
                return null
            }
        }
        magicIndicator.navigator = commonNavigator
    }


    private fun getSimplePagerTitleView(context: Context, index: Int, name: String, id:String,
                                        magicIndicator: MagicIndicator,
                                        listener: OnIndicatorListener): BackPagerTitleView {
        val colorTransitionPagerTitleView = BackPagerTitleView(context)
        colorTransitionPagerTitleView.text = name
        // Unselected titles use text_content and the selected one turns white.
        colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, com.video.project.flyyan.R.color.text_content))
        colorTransitionPagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.white)
        // A click first moves the indicator to this tab, then reports the title. An id that is
        // empty or "0" reports an empty string instead. For example, type "Drama" with id "12"
        // sends "Drama", but with id "0" it sends "".
        colorTransitionPagerTitleView.setOnClickListener {
            magicIndicator.onPageSelected(index)
            if(!EmptyUtils.isEmpty(id) && "0"!=id){
                listener.onSelectedItem(name)
            }else{
                listener.onSelectedItem("")
            }
        }
        return colorTransitionPagerTitleView
    }


    //endregion 指示器

    //region  FlexboxLayout

    /**
     * 生成FlexboxLayout item的VIEW
     */
    fun addFlexboxLayoutItemViewGroup(
        index: Int,
        context: Context,
        content: String,
        listener: View.OnClickListener
    ): LinearLayout {
        // The wrapper is the TextView's parent, so the LinearLayout margins set on the item are
        // honoured inside whatever layout holds the wrapper.
        val mView = LinearLayout(context)
        mView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mView.addView(addFlexboxLayoutItemView(index, context, content, listener))
        return mView
    }

    private  fun addFlexboxLayoutItemView(
        index: Int,
        context: Context,
        content: String,
        listener: View.OnClickListener
    ): TextView {
        val tvItem = TextView(context)
        // With 8dp padding, each margin is 4dp, so two neighbouring tags end up 8dp apart.
        val padding = ViewUtils.dp2px(8f).toInt()
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(padding/2, padding/2, padding/2, padding/2)
        tvItem.layoutParams = layoutParams
        tvItem.setPadding(padding, padding, padding, padding)
        tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        // Only the first item, index 0, is drawn in red, and all later items are white.
        if (index == 0) {
            tvItem.setTextColor(ContextCompat.getColor(context, com.video.project.flyyan.R.color.red))
        } else {
            tvItem.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        // The background comes from a shared selector drawable, and the click listener is set on
        // the TextView rather than on the wrapper.
        tvItem.setBackgroundResource(project.leo.com.common.R.drawable.selector_bg_r_5_base)
        tvItem.text = content
        tvItem.setOnClickListener(listener)
        return tvItem
    }

    //endregion  FlexboxLayout


}
