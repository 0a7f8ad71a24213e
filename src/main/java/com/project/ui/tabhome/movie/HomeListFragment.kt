/*
 * Shows one home tab as a refreshable list of movie recommendation groups, with an optional ad
 * banner as the list header. The id passed to instance travels through the arguments bundle into
 * id, which both picks the adapter's hot mode and is sent with the movie list request. Two
 * presenter calls run on separate paths: getBanner at lazy init leads to returnAds, which builds
 * the banner, and reqHttpData leads to movieResult, which hands rows to doRightLogic. Banner
 * autoplay follows the fragment's visibility once a banner exists.
 */
package com.project.ui.tabhome.movie

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.project.http.entity.AdsInfoBean
import com.project.http.entity.MovieDetailBean
import com.project.http.entity.MovieRecommendBean
import com.project.mvp.Contract
import com.project.mvp.MovieListPresenterImpl
import com.project.ui.base.BaseMainListTabFragment
import com.project.ui.tabhome.BannerImageLoader
import com.video.project.flyyan.R
import com.youth.banner.Banner
import com.youth.banner.BannerConfig

class HomeListFragment : BaseMainListTabFragment<MovieRecommendBean, HomeItemAdapter, Contract.MovieListView, MovieListPresenterImpl>(),
        Contract.MovieListView {

    companion object {
        /**
         * Stores id under the "RESULT_ID" key that getExtrasData reads back.
         */
        fun instance(id: String): HomeListFragment {
            val fragment = HomeListFragment()
            val args = Bundle()
            args.putString("RESULT_ID", id)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Empty until getExtrasData runs; the adapter captures this value at construction, so it sees
     * only the id set by then.
     */
    private var id = ""
    /**
     * Stays null until ads arrive, so the autoplay calls in the visibility callbacks do nothing
     * before that.
     */
    private var banner: Banner? = null

    override fun createPresenterInstance() = MovieListPresenterImpl()

    override fun getResourceId(): Int {
        return project.leo.com.common.R.layout.layout_refresh;
    }

    override fun initSwipeEnable(): Boolean {
        return false
    }

    override fun initAdapter(): HomeItemAdapter {
        return HomeItemAdapter(this, id, isHotType())
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        mPresenter?.getBanner()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        banner?.startAutoPlay()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        banner?.stopAutoPlay()
    }

    override fun getExtrasData(bundle: Bundle) {
        // A missing key falls back to "0", which isHotType treats as the hot list.
        id = bundle.getString("RESULT_ID", "0")
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        showProgressingDialog()
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                super.getItemOffsets(outRect, view, parent, state)
                // Gives every row 12 dp of space below it.
                outRect?.bottom = ViewUtils.dp2px(12f).toInt()
            }
        })
    }

    override fun reqHttpData() {
        statusContent()
        mPresenter?.getMovieList(id)
    }

    /**
     * Nothing is shown for a null or empty ads list.
     */
    override fun returnAds(adsList: List<AdsInfoBean>?) {
        if (EmptyUtils.isNotEmpty(adsList)) {
            addBannerView(adsList!!)
        }
    }

    override fun movieResult(data: List<MovieRecommendBean>?) {
        // Closes the dialog opened in doLogicFunc.
        dismissProgressDialog()
        doRightLogic(data)
    }

    override fun movieSubResult(data: List<MovieDetailBean>?) {
    }

    private fun isHotType(): Boolean {
        // True for "" or "0", so instance("0") and a fragment without arguments both build a
        // hot-type adapter.
        return EmptyUtils.isEmpty(id) || "0" == id
    }

    private fun addBannerView(adsList: List<AdsInfoBean>) {
        val banner = Banner(_mActivity)
        banner.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(180f).toInt())
        banner.visibility = View.VISIBLE
        banner.setImageLoader(BannerImageLoader())
        banner.isAutoPlay(true)
        banner.setDelayTime(1500)
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE)
        banner.setImages(adsList)
        // One empty title per image, with the circle indicator hidden below
        val titleList = mutableListOf<String>()
        adsList.let {
            for (index in adsList.indices) {
                titleList.add("")
            }
        }
        banner.setBannerTitles(titleList)
        banner.start()
        banner.findViewById<View>(R.id.circleIndicator).visibility = View.GONE
        banner.setOnBannerListener {
            // it is the clicked page index into adsList; ads without a URL ignore the tap, others
            // open the URL in whichever app handles ACTION_VIEW.
            if (EmptyUtils.isNotEmpty(adsList[it].url)) {
                val uri = Uri.parse(adsList[it].url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                startActivity(intent)
            }
        }
        // Placed at header position 0 so the banner sits above all rows; the field keeps it for
        // the autoplay calls.
        mCommonAdapter.addHeaderView(banner, 0)
        this.banner = banner
    }
}
