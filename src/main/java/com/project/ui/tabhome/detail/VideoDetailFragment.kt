/*
 * Shows one video's detail page: it loads detail and ad data through the presenter, plays episodes
 * in a GSY-based player, and stores watch history and favourite state through RealmUtils.
 * doLogicFunc requests the detail and the "7" ad. returnDetail stores the model, prepares the
 * first episode without starting it, builds the episode buttons and then requests the "6" ad,
 * whose result decides when playback starts. watchIndex is a 1-based episode number shared by
 * history saving, auto-advance and download ids. pop and back both go through destroyVideo, so
 * fullscreen is left before the player is released.
 */
package com.project.ui.tabhome.detail

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.common.base.BaseFragment
import com.common.manager.Constants
import com.common.utils.AppUtils
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.zendarel.m3u8.M3u8Manager
import com.zendarel.m3u8.bean.M3u8File
import com.gyf.barlibrary.BarHide
import com.project.http.entity.AdsInfoBean
import com.project.http.entity.MovieDetailBean
import com.project.http.entity.MovieDetailSubBean
import com.project.http.entity.MovieHistoryModel
import com.project.http.entity.MovieLikeModel
import com.project.http.entity.VideoDetailTotalBean
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.VideoDetailPresenterImpl
import com.project.utils.DialogUtils
import com.project.utils.RealmUtils
import com.project.widget.CustomListGSYVideoPlayer
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.video.project.flyyan.R

import kotlinx.android.synthetic.main.fragment_play_detail.*

class VideoDetailFragment : BaseFragment<Contract.VideoDetailView, VideoDetailPresenterImpl>(), Contract.VideoDetailView {
    // Key for the history and like records; downloadVideo also parses it as an integer.
    private var id = ""
    // Set in returnDetail when the episode list has more than one entry; it decides whether the
    // download onlyId carries the episode number.
    private var isMultiIndex = false
    // Mirrors the stored like status and is flipped by likeVideo.
    private var isCollected = false

    // 1-based, so button i maps to episode i + 1, and playNext can use it directly as the
    // zero-based index of the following button.
    private var watchIndex = 1
    // The whole response item, kept so history and like records can store it; movieBeanModel is
    // its first fyanVideos entry and movieUrlBeanModel its episode list.
    private var movieTotalModel: VideoDetailTotalBean? = null
    private var movieBeanModel: MovieDetailBean? = null
    private var movieUrlBeanModel: List<MovieDetailSubBean>? = null

    private var orientationUtils: OrientationUtils? = null
    // Holds the current entry's name field, not its url field; downloadVideo looks for ".m3u" in
    // it.
    private var url: String? = null

    companion object {
        /**
         * getExtrasData reads the id back under the same Constants.RESULT_ID key.
         */
        fun instance(id: String): VideoDetailFragment {
            val fragment = VideoDetailFragment()
            val bundle = Bundle()
            bundle.putString(Constants.RESULT_ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getExtrasData(bundle: Bundle) {
        id = bundle.getString(Constants.RESULT_ID, "")
    }

    override fun setImmersionBar() {
        mImmersionBar
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init()
    }

    override fun reSetImmersion() {
        mImmersionBar
                .statusBarDarkFont(true)//状态栏字体是深色，不写默认为亮色
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init()
    }

    override fun doLogicFunc() {
        // Both requests are deferred by 200 ms through the view's handler; their answers arrive in
        // returnDetail and returnAds.
        tv_share.postDelayed({
            mPresenter?.getVideoDetail(id)
            mPresenter?.getAds("7")
        }, 200)
        // The local like record is read at once, before any network result.
        setLikeStatus()
        attachClickListener(tv_share)
        attachClickListener(tv_like)
        attachClickListener(tv_download)
    }

    private fun setLikeStatus() {
        val model = RealmUtils.queryLikeModelById(id)
        // With no stored record nothing changes, so isCollected stays false and the button keeps
        // its layout text.
        model?.let {
            // Any status other than "0" counts as collected.
            if (model.status == "0") {
                isCollected = false
                tv_like.text = "收藏"
                tv_like.setTextColor(ContextCompat.getColor(_mActivity, R.color.text_title))
            } else {
                isCollected = true
                tv_like.text = "已收藏"
                tv_like.setTextColor(ContextCompat.getColor(_mActivity, R.color.amap_navi_color_forbidden_red_bg))
            }
        }
    }

    override fun createPresenterInstance(): VideoDetailPresenterImpl {
        return VideoDetailPresenterImpl()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The player follows fragment visibility, resuming here and pausing in onSupportInvisible.
        GSYVideoManager.onResume();
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        GSYVideoManager.onPause();
    }

    override fun onViewClicked(view: View) {
        when (view) {
            tv_share -> shareFunc()
            tv_like -> likeVideo()
            tv_download -> downloadVideo()
        }
    }

    override fun returnAds(adsList: List<AdsInfoBean>?, type: String) {
        // The synthetic view reference is null once the view is gone, so a late callback stops
        // here.
        if (video_player == null) return
        if (EmptyUtils.isNotEmpty(adsList)) {
            // Only the first ad entry is used; tapping the image opens its url.
            if (type == "7") {
                iv_ads.visibility = View.VISIBLE
                ImageLoader.loadNormal(iv_ads, adsList!![0].pic)
                iv_ads.setOnClickListener {
                    jumpToWeb(adsList!![0].url)
                }
                // 视频广告
            } else if (type == "6") {
                // The player is hidden while video_ads runs. Its first callback leaves the page,
                // the second restores the player and starts playback, and the third opens the
                // given link.
                video_player.visibility = View.GONE
                video_ads.visibility = View.VISIBLE
                video_ads.bindEventListener(adsList!!, {
                    pop()
                }, {
                    // Checked again because this callback can fire after the page has gone.
                    if (video_player == null) return@bindEventListener
                    video_player.visibility = View.VISIBLE
                    video_ads.visibility = View.GONE
                    video_player.startPlayLogic()
                }, {
                    jumpToWeb(it)
                })
            }
        } else {
            // 视频广告
            if (type == "6") {
                // With no "6" ads, the first episode is started here with needPlay true, because
                // returnDetail only prepared it.
                video_player.visibility = View.VISIBLE
                video_ads.visibility = View.GONE
                if (EmptyUtils.isNotEmpty(movieUrlBeanModel)) {
                    startPlayVideo(true, movieUrlBeanModel!![0])
                }
            }
        }
    }

    override fun returnDetail(detailData: List<VideoDetailTotalBean>?) {
        // 防止请求成功的时候界面已退出
        if (video_player == null)
            return
        if (EmptyUtils.isNotEmpty(detailData)) {
            // Only the first response item is used.
            movieTotalModel = detailData!![0]
            if (EmptyUtils.isEmpty(movieTotalModel?.fyanVideos)) {
                // Returning here also skips the "6" ad request below.
                showToastMsg("网络不稳定，请退出重试")
                pop()
                return
            }
            movieBeanModel = movieTotalModel?.fyanVideos!![0]
            if (EmptyUtils.isNotEmpty(movieTotalModel?.fyanVideourls)) {
                movieUrlBeanModel = movieTotalModel?.fyanVideourls
                // For example, three url entries make this true and one makes it false.
                isMultiIndex = movieUrlBeanModel!!.size > 1
                if (EmptyUtils.isNotEmpty(movieUrlBeanModel)) {
                    // needPlay is false, so the player is configured but waits for the "6" ad
                    // result; watchIndex is still 1 here.
                    startPlayVideo(false, movieUrlBeanModel!![0])
                }

            }
            // Runs even without an episode list, in which case setMovieIndex returns early.
            setViewData()
        }
        // Requested even when detailData is empty; returnAds then shows the player but has no
        // episode to start.
        mPresenter?.getAds("6")
    }

    private fun jumpToWeb(item: String?) {
        // An empty or null link is ignored.
        if (EmptyUtils.isNotEmpty(item)) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item))
            startActivity(intent)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setViewData() {
        movieBeanModel?.let {
            tv_title.text = it.name
            tv_total.text = it.year
            tv_director.text = it.type
            tv_actor.text = it.actor
            tv_intro.text = it.content
        }
        setMovieIndex()
    }

    @SuppressLint("SetTextI18n")
    private fun setMovieIndex() {
        if (EmptyUtils.isEmpty(movieUrlBeanModel))
            return
        // One flexbox item per entry; each click captures its own index i, and bean.url is what is
        // handed to the item builder.
        movieUrlBeanModel?.forEachIndexed { i, bean ->
            if (EmptyUtils.isEmpty(bean.name) || EmptyUtils.isEmpty(bean.url)) {
                // This return leaves setMovieIndex itself, so an entry with an empty name or url
                // stops all later buttons and skips the scroll reset.
                return
            }
            view_flex.addView(DialogUtils.addFlexboxLayoutItemViewGroup(i, _mActivity, bean.url, View.OnClickListener { view ->
                playVideo(i, view as TextView, bean)
            }))
        }
        // Scrolls back to the top after 500 ms, once the added children have changed the layout.
        tv_title.postDelayed({ scroll_view?.scrollTo(0, 0) }, 500)
    }

    // The highlight is cleared on every button before the tapped one turns red. watchIndex is set
    // before startPlayVideo so history and setUpUrl see the new episode; index 2 gives episode 3.
    fun playVideo(index: Int, view: View?, videoDetail: MovieDetailSubBean) {
        resetAllVideoState()
        (view as TextView).setTextColor(ContextCompat.getColor(_mActivity, R.color.red))
        watchIndex = index + 1
        startPlayVideo(true, videoDetail)
    }

    private fun resetAllVideoState() {
        val childCount = view_flex.childCount
        if (childCount == 0) return
        // Each item is expected to be a LinearLayout whose first child is the TextView; getChildAt
        // returns null past the last child, which the null check absorbs.
        for (i in 0..childCount) {
            val vgChild: View? = view_flex.getChildAt(i)
            if (vgChild != null) {
                val child: View? = (vgChild as LinearLayout).getChildAt(0)
                (child as TextView).setTextColor(ContextCompat.getColor(_mActivity, R.color.white))
            }
        }
    }

    private fun startPlayVideo(needPlay: Boolean = false, moviePlayBean: MovieDetailSubBean) {
        // One instance serves every episode, so it keeps the fullscreen state when the next one starts.
        if (orientationUtils == null) orientationUtils = OrientationUtils(_mActivity, video_player)
        val frameLayout = view_player
        // These layout params are captured once and mutated by the fullscreen click below.
        val layoutParams = frameLayout.layoutParams
        //设置全屏按键功能
        video_player.fullscreenButton.setOnClickListener {
            // resolveByClick toggles the orientation first, so isLand is read after the change.
            orientationUtils?.resolveByClick()
            if (orientationUtils?.isLand == 0) {
                layoutParams.width = context?.resources?.displayMetrics?.heightPixels ?: 0
                layoutParams.height = ViewUtils.dp2px(200f).toInt()
                view_player.layoutParams = layoutParams
            } else {
                layoutParams.height = context?.resources?.displayMetrics?.widthPixels ?: 10
                layoutParams.width = context?.resources?.displayMetrics?.heightPixels ?: 0
                view_player.layoutParams = layoutParams
            }
        }
        // Routed through pop, which only leaves once destroyVideo allows it.
        video_player.backButton.setOnClickListener {
            pop()
        }
        // 如果存在历史记录就设置初始位置
        val historyModel = RealmUtils.queryHistoryModelById(id)
        // A saved position is reused only when the stored episode matches watchIndex and the seek
        // is positive.
        if (historyModel != null && historyModel.index == watchIndex && historyModel.seek > 0) {
            // Re-saving the found seek keeps the record's position. For example, a stored episode
            // 2 at seek 5000 with watchIndex 2 starts at 5000, while watchIndex 3 rewrites the
            // record with seek 0 and episode 3.
            saveHistoryMovie(historyModel.seek)
            video_player.setSeekOnStart(historyModel.seek.toLong())
        } else {
            saveHistoryMovie(0)
        }
        url = moviePlayBean.name
        // The movie name, a space, then the entry's url field.
        val urlPrefix = movieBeanModel?.name?.plus(" ")?.plus(moviePlayBean.url ?: "")
        video_player.setUpUrl(url ?: "", id, watchIndex, urlPrefix ?: "")
        video_player.setVideoProgress(object : CustomListGSYVideoPlayer.VideoProgress {
            override fun onCompletion() {

            }

            override fun onAutoCompletion() {
                // Only automatic completion advances; onCompletion does nothing.
                playNext()
            }
        })
        if (needPlay) {
            video_player.startPlayLogic()
        }
        if (EmptyUtils.isNotEmpty(url)) {
            tv_download.visibility = View.VISIBLE
        }
    }

    private fun playNext() {
        // A following button exists when childCount exceeds watchIndex. With 3 buttons, watchIndex
        // 2 plays button 2 as episode 3, while watchIndex 3 shows the no-more toast. The list is
        // indexed the same way, so buttons and entries must line up.
        if (view_flex.childCount > watchIndex) {
            showToastMsg("自动播放下一集 第${watchIndex + 1}集")
            val view = view_flex.getChildAt(watchIndex) as LinearLayout
            playVideo(watchIndex, view.getChildAt(0) as TextView, movieUrlBeanModel!![watchIndex])
        } else {
            showToastMsg("暂无更多剧集")
        }
    }

    private fun saveHistoryMovie(seekPos: Int) {
        // Every call writes the whole detail model together with status "1", the seek and the
        // current episode.
        val historyModel: MovieHistoryModel = MovieHistoryModel()
        historyModel.did = id
        historyModel.movieBean = movieTotalModel
        historyModel.status = "1"
        historyModel.seek = seekPos
        historyModel.index = watchIndex
        RealmUtils.copyOrUpdateMovieModel(historyModel)
    }

    override fun pop() {
        // From landscape the first press only leaves fullscreen; a later one leaves the page.
        if (destroyVideo()) {
            super.pop()
        }
    }

    override fun onBackPressedSupport(): Boolean {
        if (!destroyVideo()) {
            // Returning true consumes the back press while fullscreen is being left.
            return true
        }
        return super.onBackPressedSupport()
    }

    private fun shareFunc() {
        showProgressingDialog()
        // The progress dialog closes after 3 s whatever the outcome.
        tv_share.postDelayed({
            dismissProgressDialog()
        }, 3000)
        if (!AppUtils.isWeixinAvilible(_mActivity)) {
            showToastMsg("请安装微信客户端")
            return
        }
        val intent = Intent()
        // The explicit component sends the share to one external app's activity. Null title or
        // content is concatenated as the text "null".
        val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
        intent.component = cmp
        intent.action = Intent.ACTION_SEND
        intent.putExtra(Intent.EXTRA_TEXT, "# " + movieBeanModel?.name + " # \n" + Constants.SHARE_URL)
        intent.putExtra("sms_body", movieBeanModel?.content)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    private fun downloadVideo() {
        // Only urls containing ".m3u" are downloaded; any other tap does nothing.
        if (url != null && (url as String).contains(".m3u")) {
            val m3u8File = M3u8File()
            // When url has an "=" and the text after the first one contains ".m3u8", that text is
            // used; "p?v=b.m3u8" gives "b.m3u8".
            val tempUrlArray = (url as String).split("=").toTypedArray()
            val tempUrl = if (tempUrlArray.size > 1) tempUrlArray[1] else ""
            url?.let {
                if (it.contains("=") && tempUrl.contains(".m3u8")) {
                    m3u8File.url = tempUrl
                } else m3u8File.url = url ?: ""
            }
            // With id "100", episode 2 gives "100-2" for multi-episode titles and "100-"
            // otherwise.
            m3u8File.onlyId = if (isMultiIndex) id + "-" + watchIndex else id + "-"
            // The download id is id plus watchIndex, so "100" at episode 2 gives 102. parseInt
            // throws if id is not numeric.
            m3u8File.id = Integer.parseInt(id) + watchIndex
            m3u8File.m3u8VideoName = movieBeanModel?.name ?: ""
            // The file is queued before the download manager is started.
            M3u8Manager.download(m3u8File)
            showToastMsg("加入下载队列成功")
            M3u8Manager.start()
        }
    }

    private fun likeVideo() {
        // The flag is toggled first, so the stored status is the new state.
        isCollected = !isCollected
        val likeModel: MovieLikeModel = MovieLikeModel()
        likeModel.did = id
        likeModel.sourceDetailModel = movieTotalModel
        if (isCollected) {
            likeModel.status = "1"
            tv_like.text = "已收藏"
            tv_like.setTextColor(ContextCompat.getColor(_mActivity, R.color.amap_navi_color_forbidden_red_bg))
        } else {
            likeModel.status = "0"
            tv_like.text = "收藏"
            tv_like.setTextColor(ContextCompat.getColor(_mActivity, R.color.text_title))
        }
        RealmUtils.copyOrUpdateMovieModel(likeModel)
    }

    private fun destroyVideo(): Boolean {
        // In landscape it simulates the fullscreen button to return to portrait and returns false,
        // so callers do not leave.
        if (orientationUtils != null && orientationUtils!!.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            video_player.fullscreenButton.performClick()
            return false
        }
        // Otherwise the orientation listener, this player, its timer and all GSY videos are
        // released.
        orientationUtils?.releaseListener()
        if (video_player != null) {
            video_player.release()
            video_player.cancelTimer()
            GSYVideoManager.releaseAllVideos()
        }
        return true
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_play_detail
    }
}
