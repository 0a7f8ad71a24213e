/*
 * Shows a three-page, non-looping intro banner and lets the user go on to login from its last
 * page. doLogicFunc builds the pages, creates a ConvenientBanner in code with GuideViewHolder as
 * the page holder, and adds it into view_guide. Page changes toggle btn_into and the page dots
 * together. The button shows on the last page with the dots hidden, and the reverse happens on any
 * other page. Tapping the button replaces this fragment with LoginFragment.
 */
package com.project.ui.tabcommon.guide

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.common.utils.ViewUtils
import com.project.http.entity.GuideBean
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.ui.tabcommon.LoginFragment
import com.video.project.flyyan.R
import kotlinx.android.synthetic.main.fragment_guide.*
import kotlinx.android.synthetic.main.fragment_guide.view.*

/**
 * 启动页
 *
 */
class GuideFragment : BaseNormalFragment() {

    override fun doLogicFunc() {
        val imageList = mutableListOf(
                GuideBean(R.mipmap.guide_watch, R.color.base, getString(R.string.guide_title_watch), getString(R.string.guide_content_watch)),
                GuideBean(R.mipmap.guide_download, R.color.red_dark, getString(R.string.guide_title_download), getString(R.string.guide_content_download)),
                GuideBean(R.mipmap.guide_history, R.color.chip, getString(R.string.guide_title_history), getString(R.string.guide_content_history)))

        val bannerView = ConvenientBanner<GuideBean>(_mActivity)
        val pageLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        bannerView.layoutParams = pageLayoutParams

        // The cast assumes the banner's dot container sits in a RelativeLayout; the 45dp bottom
        // margin lifts the dots.
        val cursorContainer = bannerView.findViewById<LinearLayout>(R.id.loPageTurningPoint)
        val cursorParams = cursorContainer.layoutParams as RelativeLayout.LayoutParams
        cursorParams.bottomMargin = ViewUtils.dp2px(45f).toInt()

        // Pages use item_list_guide through GuideViewHolder; looping is off so the last page is a
        // real end.
        bannerView.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View?): Holder<GuideBean> {
                return GuideViewHolder(itemView!!)
            }

            override fun getLayoutId(): Int {
                return R.layout.item_list_guide
            }
        }, imageList)
                .setPageIndicator(intArrayOf(project.leo.com.common.R.mipmap.icon_dot_normal,
                        project.leo.com.common.R.mipmap.icon_dot_selected))
                .setCanLoop(false).onPageChangeListener = object : OnPageChangeListener {
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
            }

            override fun onPageSelected(index: Int) {
                // With three pages, index 2 is the last one.
                if ((index == imageList.size - 1)) {
                    // Fades in only from fully hidden, so reselecting the last page does not
                    // restart the animation.
                    if (btn_into.alpha == 0f) {
                        btn_into.animate().alpha(1f).scaleX(1f).scaleY(1f)
                                .setDuration(500)
                                .start()
                        bannerView.setPointViewVisible(false)
                    }
                } else {
                    // Fades out only from fully shown, so moving between earlier pages does not
                    // rerun it.
                    if (btn_into.alpha == 1f) {
                        btn_into.animate().alpha(0f).scaleX(0f).scaleY(0f)
                                .start()
                        bannerView.setPointViewVisible(true)
                    }
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
            }
        }

        rootView?.view_guide?.addView(bannerView)
        // The banner is added after the layout's own views, so the button is raised to stay drawn
        // above it and receive taps.
        btn_into.bringToFront()
        attachClickListener(btn_into)
    }

    override fun initSwipeEnable(): Boolean {
        // Returning false turns swiping off for this screen.
        return false
    }

    override fun onViewClicked(view: View) {
        if (view == btn_into) {
            // startWithPop removes the guide, so back from login does not return here.
            startWithPop(LoginFragment())
        }
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_guide
    }
}
