/*
 * Shows an ad screen with a back button, a go button and a picture. bindEventListener stores three
 * callbacks, picks one ad from the list, loads its picture and starts a countdown of its count
 * seconds. When the countdown completes, it hides the counter and calls jumpClick. Tapping go also
 * calls jumpClick, back calls backClick, and tapping the picture passes the ad's url. The one
 * countdown subscription is shared state: it is disposed before a new countdown starts, on back or
 * go, and when the view is detached.
 */
package com.project.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.project.http.entity.AdsInfoBean
import com.project.manager.glide.ImageLoader
import com.video.project.flyyan.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Random
import java.util.concurrent.TimeUnit

class VideoAdsView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var backClick: (() -> Unit)? = null
    private var jumpClick: (() -> Unit)? = null
    private var urlClick: ((url: String) -> Unit)? = null
    /**
     * Subscription of the running countdown; dispose() cancels it only when it is still live.
     */
    private var disposable: Disposable? = null
    private var curAdsBean: AdsInfoBean? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.layout_video_ads, this)
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_go).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_picture).setOnClickListener(this)
    }

    /**
     * Back and go stop the countdown before calling their callback, so the completion branch
     * cannot also fire jumpClick. A picture tap leaves the countdown running and passes an empty
     * string when no ad is bound.
     */
    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.img_back)) {
            dispose()
            backClick?.let {
                it()
            }
        } else if (v == findViewById<TextView>(R.id.tv_go)) {
            dispose()
            jumpClick?.let {
                it()
            }
        } else if (v == findViewById<ImageView>(R.id.img_picture)) {
            urlClick?.let {
                val url = curAdsBean?.url ?: ""
                it(url)
            }
        }
    }

    fun bindEventListener(
        adsList: List<AdsInfoBean>,
        backClick: (() -> Unit)?,
        jumpClick: (() -> Unit)?,
        urlClick: ((url: String) -> Unit)?
    ) {
        this.backClick = backClick
        this.jumpClick = jumpClick
        this.urlClick = urlClick
        // adsList must not be empty: getIndex passes its size to Random.nextInt, which throws for
        // a bound of zero.
        curAdsBean = adsList[getIndex(adsList.size)]
        curAdsBean?.let {
            ImageLoader.loadNormal(findViewById<ImageView>(R.id.img_picture), it.pic)
            countdown(it.count)
        }
    }

    /**
     * nextInt(total) gives 0 to total-1, so the modulo by total+1 never changes it and the range
     * check always passes. For total 3 the result is 0, 1 or 2; for total 1 it is always 0.
     */
    private fun getIndex(total: Int): Int {
        val index = Random().nextInt(total) % (total + 1)
        return if (1 <= index && total > index) {
            index
        } else 0
    }

    @SuppressLint("CheckResult")
    fun countdown(time: Int) {
        // Negative durations count down from zero
        var countTime = time
        if (time < 0) {
            countTime = 0
        }
        // A countdown still running from an earlier bind is stopped, so only this one fires jumpClick.
        dispose()
        // interval ticks 0, 1, 2… from the start, and map turns them into remaining seconds. take
        // keeps countTime+1 items, so a count of 5 emits 5,4,3,2,1,0 over about five seconds and
        // then completes. The values 5 to 1 show as "5s" to "1s", and 0 is not shown. A count of 0
        // emits only 0 and completes at once, firing jumpClick immediately.
        disposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .map { countTime - it }
            .take((countTime + 1).toLong())
            .doOnSubscribe {
                findViewById<TextView>(R.id.tv_count_down).apply {
                    visibility = View.VISIBLE
                }
            }
            .subscribe(
                {
                    if (it > 0 && findViewById<TextView>(R.id.tv_count_down) != null) {
                        findViewById<TextView>(R.id.tv_count_down).apply {
                            text = "${it}s"
                        }
                    }
                },
                {
                    //onError
                },
                {
                    findViewById<TextView>(R.id.tv_count_down).apply {
                        visibility = View.GONE
                    }
                    dispose()
                    jumpClick?.let {
                        it()
                    }
                }
            )
    }

    override fun onDetachedFromWindow() {
        // A view taken off the screen stops its countdown, so jumpClick cannot fire after it is gone.
        dispose()
        super.onDetachedFromWindow()
    }

    private fun dispose() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }
}
