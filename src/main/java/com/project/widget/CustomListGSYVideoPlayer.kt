/*
 * A list video player that, once prepared, runs a background timer every three seconds to save the
 * current watch position into the Realm history record for vodId and to refresh a network-speed
 * label. setUpUrl has to supply the record key and episode index before playback so the timer
 * knows which entry to update, and only an existing history entry is ever updated. Two labels in
 * the layout cycle through playback speeds and picture scale types when tapped. Completion events
 * are passed on to an optional VideoProgress listener, and detaching from the window stops the
 * timer and releases the player.
 */
package com.project.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.common.utils.EmptyUtils
import com.common.utils.NetworkUtils
import com.project.utils.RealmUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.model.VideoOptionModel
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.video.project.flyyan.R
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import java.util.Timer
import java.util.TimerTask

/**
 * 列表中使用的自定义播放控件，定时保存观看进度并显示网速
 */
class CustomListGSYVideoPlayer : StandardGSYVideoPlayer {

    /**
     * Set by onPrepared and cleared by cancelTimer; it is null whenever no save loop is running,
     * so a new prepare replaces the loop instead of adding a second one.
     */
    private var timer: Timer? = null
    /**
     * Key of the history record; while it is null or empty, each tick skips saving but still
     * refreshes the speed label.
     */
    private var vodId:String? =null
    /**
     * Copied into the saved record's index on every tick that saves.
     */
    private var watchIndex = 0
    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    override fun init(context: Context) {
        super.init(context)
        initView()
    }

    private fun initView() {
        // Called from init only after super.init, so the label lookups here run after the base
        // player has set itself up.
        resolvePlaySpeed()
        //--------------------设置比例-----------------------------------
        resolveMoreScaleTypeUI()
        //--------------------设置比例-----------------------------------
        //noinspection all
        GSYVideoManager.instance().setTimeOut(30000, false)
        backButton.visibility=View.VISIBLE
        fullscreenButton.scaleType=ImageView.ScaleType.FIT_CENTER
        setIsTouchWiget(true)
        setSeekRatio(5f)
        setIfCurrentIsFullscreen(false)
    }
    private fun setVideoConfig(){
        var list=  ArrayList<VideoOptionModel>()
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_CODEC, "start-on-prepared", 0))
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max-buffer-size", 10 * 1024 * 1024))//最大缓存10M
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 8 * 1024))
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1))
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", 1000))
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1))
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0))

        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5))
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 0))



        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 2))
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER,  "max_cached_duration", 0))
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER,  "infbuf", 0))  //测试 设置是否无限制缓冲
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1))
        list.add(VideoOptionModel(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec_all_videos", 1))//可能开启硬解码
        GSYVideoManager.instance().setOptionModelList(list);

    }
    /**
     * Stores the record key and episode index before setUp, so the save timer started in
     * onPrepared writes to the right history entry.
     */
    fun setUpUrl(url:String, vodId:String, watchIndex: Int, title:String){
        this.vodId = vodId
        this.watchIndex = watchIndex
        setUp(url,false,title)

    }

    override fun getLayoutId(): Int {
        return R.layout.view_list_player_contrller
    }

    //是否处理onBackPress
    fun resolveBackPress() = false

    /**
     * 播放速度
     */
    private fun resolvePlaySpeed() {
        val playSpeed = findViewById<TextView>(R.id.playSpeed)
        playSpeed.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Cycles 1 → 1.5 → 2 → 0.5 → 1; a speed outside this cycle is left unchanged but
                // is still shown and applied again.
                if (mSpeed == 1f) {
                    mSpeed = 1.5f
                } else if (mSpeed == 1.5f) {
                    mSpeed = 2.0f
                } else if (mSpeed == 2f) {
                    mSpeed = 0.5f
                } else if (mSpeed == 0.5f) {
                    mSpeed = 1.0f
                }
                playSpeed.text = "速度:" + mSpeed
                setSpeedPlaying(mSpeed, true)
            }
        })
    }

    /**
     * 当前画面比例类型
     */
    private var mType = 0

    private fun resolveMoreScaleTypeUI() {

        val moreScale = findViewById<TextView>(R.id.moreScale)
        moreScale.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Taps before the first playback are ignored, so neither mType nor the label
                // changes.
                if (!mHadPlay) {
                    return
                }
                // Steps 0 → 1 → 2 → 3 → 4 → 0, and each value is paired below with a label text
                // and a show type.
                if (mType == 0) {
                    mType = 1
                } else if (mType == 1) {
                    mType = 2
                } else if (mType == 2) {
                    mType = 3
                } else if (mType == 3) {
                    mType = 4
                } else if (mType == 4) {
                    mType = 0
                }
                if (!mHadPlay) {
                    return
                }
                if (mType == 1) {
                    moreScale.text = " 16 : 9 "
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_16_9)
                } else if (mType == 2) {
                    moreScale.text = " 4 : 3 "
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_4_3)
                } else if (mType == 3) {
                    moreScale.text = "比例全屏"
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_FULL)
                } else if (mType == 4) {
                    moreScale.text = " 全屏 "
                    GSYVideoType.setShowType(-4)
                } else if (mType == 0) {
                    moreScale.text = "默认比例"
                    GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT)
                }
                // Applies the new show type to the current texture view and asks for a new layout,
                // so the picture is resized right away.
                changeTextureViewShowType()
                if (mTextureView != null)
                    mTextureView.requestLayout()
            }
        })
    }

    override fun onPrepared() {
        super.onPrepared()
        // Cancels a timer left from an earlier prepare, so repeated onPrepared calls never leave
        // two save loops running.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                // Runs on the Timer's own thread, first after 3000 ms and then every 3000 ms.
                if (EmptyUtils.isEmpty(vodId)) return
                val model= RealmUtils.queryHistoryModelById(vodId)
                // Saves only when a record already exists and playback has moved past zero, so an
                // early tick cannot overwrite a stored position with 0.
                if (model != null && currentPositionWhenPlaying>0) {
                    model.seek = currentPositionWhenPlaying
                    model.total = duration
                    model.status= "1"
                    model.index = watchIndex
                    // Near the end the position snaps to the total: with total 600000 ms and
                    // position 598500 ms the gap is 1500 ≤ 3000, so seek becomes 600000.
                    if (model.total - model.seek <=3000){
                        model.seek = model.total
                    }
                    RealmUtils.copyOrUpdateMovieModel(model);

                }
                // Goes through setNetSpeedText because this code runs off the UI thread.
                setNetSpeedText(NetworkUtils.getNetSpeedText(context))
            }

        }, 3000, 3000)
    }

    fun cancelTimer() {
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
    }

    /**
     * Each method is called after the base player has handled the matching completion.
     */
    interface VideoProgress {
        fun onCompletion()
        fun onAutoCompletion()
    }

    /**
     * While this is null, completion is handled only by the base player.
     */
    private var videoProgress: VideoProgress? = null

    override fun onAutoCompletion() {
        super.onAutoCompletion()
        videoProgress?.onAutoCompletion()
    }

    override fun onCompletion() {
        super.onCompletion()
        videoProgress?.onCompletion()
    }

    fun setNetSpeedText(netSpeedText:String){
        var tvNetSpeed = findViewById<TextView>(R.id.netSpeed)
        // Posting moves the text change onto the view's UI thread, since the timer calls this from
        // its background thread.
        tvNetSpeed.post(object : Runnable{
            override fun run() {
                tvNetSpeed.text =netSpeedText
            }

        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the save loop before release, so no tick reads the position of a player that has
        // been released.
        cancelTimer()
        release()
        releaseVideos()
        this.removeAllViews();
    }

    fun setVideoProgress(videoProgress: VideoProgress) {
        this.videoProgress = videoProgress
    }
}
