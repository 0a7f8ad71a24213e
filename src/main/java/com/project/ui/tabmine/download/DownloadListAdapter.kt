/*
 * Binds download entries to list rows and redraws single rows in place as download events arrive.
 * convert links each wrapper to its holder and tags the row's name view with that wrapper. The
 * updateItem overloads find a wrapper through that link, change its state, message or progress,
 * and redraw it with setBtnState without rebinding the row.
 */
package com.project.ui.tabmine.download

import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseViewFragment
import com.common.utils.EmptyUtils
import com.zendarel.m3u8.bean.M3u8
import com.zendarel.m3u8.bean.M3u8File
import com.zendarel.m3u8.bean.M3u8State
import com.project.http.entity.M3u8Warp
import com.video.project.flyyan.R

/**
 * desc   : 下载页Adapter
 */
class DownloadListAdapter(private var fragment: BaseViewFragment) : BaseQuickAdapter<M3u8Warp, BaseViewHolder>(R.layout.item_list_download, null) {

    override fun convert(helper: BaseViewHolder, entity: M3u8Warp?) {
        if (entity == null || entity.data == null)
            return
        entity.position = helper.adapterPosition
        entity.holder = helper
        // "abc-3" splits into [abc, 3] and appends "  第3集" to the name, while "abc" or "abc-"
        // leaves one part and adds no suffix.
        val idParts = entity.data!!.onlyId.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var episodeText = ""
        if(EmptyUtils.isNotEmpty(idParts) && idParts.size > 1){
            episodeText ="  第" + idParts[1]+"集"
        }
        helper.setText(R.id.downloadName, entity.data!!.m3u8VideoName + episodeText)
        // Records which wrapper this recycled holder now shows, so the lookups below can skip
        // holders that have since been rebound to another entry.
        helper.getView<TextView>(R.id.downloadName).tag = entity
        setBtnState(helper, entity)
    }

    private fun setBtnState(viewHolder: BaseViewHolder, entity: M3u8Warp) {
        var state = entity.downloadState
        // 状态3与状态4一样显示为满进度
        if (entity.downloadState == M3u8Warp.WAIT) {
            state = M3u8Warp.SUCCESS
        }
        val rowProgress = viewHolder.getView<ProgressBar>(R.id.downloadProgress)
        viewHolder.setText(R.id.rowProgress, entity.stateString)
        // ProgressBar takes Int values, so at the Int limit both max and progress are divided by
        // 100, which keeps their ratio: a display max of 3,000,000,000 becomes 30,000,000.
        if (entity.max >= Integer.MAX_VALUE) {
            rowProgress.max = (entity.displayMax / 100).toInt()
            rowProgress.progress = (entity.getDisplayProgress() / 100).toInt()
        } else {
            rowProgress.max = entity.displayMax.toInt()
            rowProgress.progress = entity.getDisplayProgress().toInt()
        }
        viewHolder.setText(R.id.downloadLength, entity.message)
        // This runs after the bar values are set, so a finished row always shows a full bar.
        if (state == M3u8Warp.SUCCESS) {
            rowProgress.progress = rowProgress.max
        }
    }

    fun updateItem(m3u8Files: List<M3u8File>, state: Int, msg: String) {
        for (file in m3u8Files) {
            updateItem(m3u8ToM3u8Warp(file), state, msg)
        }
    }

    fun updateItem(m3u8File: M3u8File, state: Int, msg: String) {
        updateItem(m3u8ToM3u8Warp(m3u8File), state, msg)
    }

    /**
     * -2 tells the private overload to keep the current state and change only the message.
     */
    fun updateItem(m3u8File: M3u8File, msg: String) {
        updateItem(m3u8File, -2, msg)
    }

    fun updateItem(m3u8: M3u8, msg: String) {
        updateItem(m3u8, -2, msg)
    }

    /**
     * A missing wrapper or holder means the row is not bound, so neither the state nor the message
     * is applied.
     */
    private fun updateItem(warp: M3u8Warp?, state: Int, msg: String) {
        if(warp == null || warp.holder == null)
            return
        // msg is set only for this redraw and reset to empty afterwards, so a later bind does not
        // show it again. A -2 update keeps the state.
        if (state != -2) warp.data!!.state = state
        warp.msg = msg
        setBtnState(warp.holder!!, warp)
        warp.msg = ""
    }

    fun updateItem(m3u8: M3u8, state: Int, msg: String) {
        updateItem(m3u8ToM3u8Warp(m3u8), state, msg)
    }

    /**
     * Forces the downloading state and stores curr as progress and total as max before redrawing.
     * A row that is not bound gets nothing stored.
     */
    fun updateItem(m3u8: M3u8, curr: Int, total: Int) {
        val warp = m3u8ToM3u8Warp(m3u8)
        if(warp == null || warp.holder == null) {
            return
        }
        warp.data!!.state = M3u8State.STETE_DOWNLOAD
        warp.progress = curr
        warp.max = total
        setBtnState(warp.holder!!, warp)
    }

    /**
     * Returns the wrapper whose url equals the M3u8's parentUrl and whose holder's name view is
     * still tagged with that same wrapper. It returns null when no row matches.
     */
    private fun m3u8ToM3u8Warp(m3u8: M3u8): M3u8Warp? {
        for (it in data) {
            var tag: Any? = null
            val holder = it.holder
            if(holder == null)
                continue
            val textView = holder?.getView<TextView>(R.id.downloadName)
            if(textView != null){
                tag = textView.tag
            }
            val m3u8Warp = tag as M3u8Warp
            if (it.data!!.url == m3u8.parentUrl && m3u8Warp === it) {
                return it
            }
        }
        return null
    }

    private fun m3u8ToM3u8Warp(m3u8: M3u8File): M3u8Warp? {
        for (it in data) {
            var tag: Any? = null
            val holder = it.holder
            if(holder == null)
                continue
            val textView = holder?.getView<TextView>(R.id.downloadName)
            if(textView != null){
                tag = textView.tag
            }
            val m3u8Warp = tag as M3u8Warp
            if (it.data!!.url == m3u8.url && m3u8Warp === it) {
                return it
            }
        }
        return null
    }

    /**
     * Scans all rows and keeps the last index whose url matches the file. Nothing is removed when
     * no row matches.
     */
    fun remove(m3u8File: M3u8File) {
        var index = -1
        for (i in data.indices) {
            val m3u8Warp = data[i]
            if (m3u8File.url == m3u8Warp.data!!.url) {
                index = i
            }
        }
        if (index != -1) {
            remove(index)
        }
    }
}
