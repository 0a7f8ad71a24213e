/*
 * Shows locally stored video downloads, starts any that are unfinished, and mirrors download
 * manager callbacks into the rows. The fragment registers itself as download, query and delete
 * listener in initView and unregisters in onDestroyView. reqHttpData triggers the async query,
 * whose result arrives in onQueryFile; that method fills the adapter and then calls startDownload.
 * Later state, progress and delete callbacks go to the adapter's updateItem and remove methods,
 * and tapping a row opens a bottom dialog to play, restart, pause or delete.
 */
package com.project.ui.tabmine.download

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

import com.common.base.BasePresenter
import com.common.base.BaseView
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.BottomDialogFragment
import com.zendarel.m3u8.M3u8Manager
import com.zendarel.m3u8.bean.M3u8
import com.zendarel.m3u8.bean.M3u8File
import com.zendarel.m3u8.bean.M3u8State
import com.zendarel.m3u8.bean.M3u8Ts
import com.zendarel.m3u8.listener.OnM3u8DeleteListener
import com.zendarel.m3u8.listener.OnM3u8DownloadListenr
import com.zendarel.m3u8.listener.OnM3u8FileListener
import com.project.http.entity.M3u8Warp
import com.project.ui.BaseListFragment
import com.project.ui.tabhome.detail.VideoDetailFragment
import com.video.project.flyyan.R

import java.util.ArrayList
import java.util.LinkedList

class DownloadListFragment: BaseListFragment<M3u8Warp, DownloadListAdapter, BaseView, BasePresenter<BaseView>>(), OnM3u8DownloadListenr, OnM3u8FileListener, OnM3u8DeleteListener {
    override fun createPresenterInstance(): Nothing? {
        return null
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    /**
     * Time of the last accepted progress redraw. Because it starts at construction time, progress
     * in the first second after the fragment is created is not drawn.
     */
    private var timeMillis: Long = System.currentTimeMillis()

    override fun setLoadHolder() {
        configLoadSir(getSmartRefreshLayout()!!, mLoadSir)
    }

    override fun initAdapter(): DownloadListAdapter {
        return DownloadListAdapter(this)
    }

    override fun initView() {
        super.initView()
        // These registrations are paired with the unregistering in onDestroyView, so callbacks
        // stop once the view is gone.
        M3u8Manager.registerDownloadListeners(this)
        M3u8Manager.registerM3u8Listeners(this)
        M3u8Manager.registerDeleteListeners(this)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("我的缓存")
        // Adds a 10dp gap below every row.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                super.getItemOffsets(outRect, view, parent, state)
                if(outRect == null)
                    return
                outRect.bottom = ViewUtils.dp2px(10f).toInt()
            }
        })
        // A tap opens the action dialog for the file in the tapped row.
        mCommonAdapter.setOnItemClickListener { adapter, view, position ->
            val m3u8File = (adapter.data[position] as M3u8Warp).data
            showDialog(m3u8File!!)
        }
    }

    override fun reqHttpData() {
        statusContent()
        // The result comes back through onQueryFile or onQueryError, not as a return value.
        M3u8Manager.queryAllASync()
    }
    override fun onDestroyView() {
        M3u8Manager.unregisterDownloadListeners(this)
        M3u8Manager.unregisterM3u8Listeners(this)
        M3u8Manager.unregisterDeleteListeners(this)
        super.onDestroyView()
    }

    /**=============================================================前端数据查询回调=======================================================*/

    /** 查询到本地下载列表 */
    override fun onQueryFile(m3u8s: LinkedList<M3u8File>) {
        if (EmptyUtils.isEmpty(m3u8s)){
            doRightLogic(null)
        }
        val m3u8Warps = ArrayList<M3u8Warp>()
        // Each queried file gets a fresh wrapper; holders are attached later, as rows bind.
        for (it in m3u8s){
            m3u8Warps.add(M3u8Warp(it))
        }
        doRightLogic(m3u8Warps)
        mCommonAdapter.loadMoreEnd()
        // Runs after the list is set, because startDownload walks the adapter's data.
        startDownload()
    }

    /**=============================================================下载回调=======================================================*/
    /** 准备下载 */
    override fun onStarPre(m3u8: M3u8File) {
        mCommonAdapter.updateItem(m3u8, M3u8State.STETE_NON, "准备下载")
    }

    override fun onStart(m3u8: M3u8) {
        mCommonAdapter.updateItem(m3u8, M3u8State.STETE_DOWNLOAD, "开始下载")
    }

    override fun onStart(m3u8s: LinkedList<M3u8File>) {
        mCommonAdapter.updateItem(m3u8s, M3u8State.STETE_NON, "准备下载")
    }


    /** 下载出错 */
    override fun onError(m3u8: M3u8, ts: M3u8Ts, error: Throwable) {
        error.printStackTrace()
        mCommonAdapter.updateItem(m3u8, M3u8State.STETE_ERROR, String.format("下载失败:%s", error.toString()))
    }

    /** 暂停下载 */
    override fun onStopPre(m3u8: M3u8File) {
        // Uses the message-only update, so the row keeps its state until onStop reports
        // STETE_STOP.
        mCommonAdapter.updateItem(m3u8, "正在暂停")
    }

    override fun onStop(m3u8: M3u8) {
        mCommonAdapter.updateItem(m3u8, M3u8State.STETE_STOP, "暂停成功")
    }

    override fun onStop(m3u8s: LinkedList<M3u8File>) {
        mCommonAdapter.updateItem(m3u8s, M3u8State.STETE_STOP, "暂停成功")
    }

    /**合并文件*/
    override fun onMerge(m3u8: M3u8) {
        mCommonAdapter.updateItem(m3u8, "正在合并文件...")
    }

    /**下载成功 */
    override fun onSuccess(m3u8: M3u8) {
        mCommonAdapter.updateItem(m3u8, M3u8State.STETE_SUCCESS, "下载成功")
    }

    /**下载进度改变*/
    override fun onProgress(m3u8: M3u8, ts: M3u8Ts, total: Int, current: Int) {
        // Progress redraws are throttled to about one per second. Skipped events are dropped
        // rather than queued, and the next accepted event carries the latest current and total.
        if (checkTimeMillis())
            return
        // current becomes the bar's progress and total becomes its max.
        mCommonAdapter.updateItem(m3u8, current, total)
    }

    override fun onQueryError(e: Throwable) {
        setErrorData()
    }

    // 删除单个文件
    override fun onDelete(file: M3u8File) {
         // When only one row is left, its deletion shows the empty state through
         // doRightLogic(null) instead of removing the row.
         if(mCommonAdapter.data.size == 1){
             doRightLogic(null)
         }else{
             mCommonAdapter.remove(file)
         }
    }

    // 删除所有文件
    override fun onDelete(files: LinkedList<M3u8File>) {
        // Deleting all files leaves nothing to show, so the list is reset to the empty state.
        doRightLogic(null)
    }

    // 跳过下载状态为1和已下载成功的任务
    private fun startDownload() {
        if (EmptyUtils.isEmpty(mCommonAdapter.data))
            return
        for (it in  mCommonAdapter.data){
            // Each entry that is started has its data state set to STETE_NON right after
            // M3u8Manager.start is called.
            if (it.downloadState != M3u8Warp.DOWNLOADING && it.data!!.state != M3u8State.STETE_SUCCESS){
                M3u8Manager.start(it.data!!)
                it.data!!.state = M3u8State.STETE_NON
            }
        }
    }

    //控制状态更新频率
    private fun checkTimeMillis(): Boolean {
        // Returns true, meaning skip, unless more than 1000 ms have passed since the last accepted
        // call. With timeMillis at 0 ms, a call at 800 ms is skipped, while one at 1200 ms passes
        // and moves timeMillis to 1200.
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - timeMillis > 1000) {
            timeMillis = currentTimeMillis
            return false
        }
        return true
    }

    private fun showDialog(data: M3u8File){
        val dialogFragment = BottomDialogFragment()
        dialogFragment.show(childFragmentManager, "2")

        dialogFragment.addItem(0, "播放视频")
        dialogFragment.addItem(1, "重新下载")
        dialogFragment.addItem(2, "暂停下载")
        dialogFragment.addItem(3, "删除下载")

        dialogFragment.clickBack = object : BottomDialogFragment.ClickBack {
            override fun itemClick(itemId: Int) {
                when(itemId){
                    0->{
                       // Playing is allowed only for a finished file. The part of onlyId before
                       // the first '-' (for example "abc" from "abc-3") is the id passed to the
                       // detail page.
                       if (data.state == M3u8State.STETE_SUCCESS){
                           val idParts = data.onlyId.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                           start(VideoDetailFragment.instance(idParts[0]))
                       }else{
                           showToastMsg("暂未下载完成")
                       }
                    }
                    1->{
                        // Restart is acted on for every entry that is not already downloading.
                        if (data.state != M3u8State.STETE_DOWNLOAD){
                            M3u8Manager.start(data)
                        }
                    }
                    2->{
                        M3u8Manager.stop(data)
                    }
                    3->{
                        M3u8Manager.detele(data, true)
                    }
                }
            }
        }
    }
}
