/*
 * Runs the settings screen: a switch kept in SPUtils under KEY_IS_ALLOW_4G, the sizes of the image
 * cache and the offline m3u8 folder, and three rows that clear data. Each tap goes through
 * onViewClicked to a handler that first asks for confirmation. On confirm, a progress dialog is
 * shown and closes after 1500 ms, while the clearing runs at once. The lazy Realm is first opened
 * either when history is deleted or in onDestroy, which closes it.
 */
package com.project.ui.tabmine

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.TextView
import com.common.request.uploadfile.compress.FileUtil
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.project.http.entity.SearchHistoryModel
import com.project.manager.glide.ImageLoader
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.utils.DialogUtils
import com.common.utils.SPUtils
import com.video.project.flyyan.R
import io.realm.Realm
import java.io.File

class SettingsFragment : BaseNormalFragment() {

    // 打开Realm
    private val realm: Realm by lazy { Realm.getDefaultInstance() }


    /**
     * The folder path is built once, on first use, and is shared by the size label and the delete.
     */
    private val offlineFile: File by lazy {
        File(FileUtil.getCacheDirectory(_mActivity, true).path + "/m3u8Downloader")
    }

    override fun getResourceId(): Int = R.layout.fragment_settings


    override fun doLogicFunc() {
        setTitle("设置")
        // The switch is off when nothing has been stored yet.
        val isOk = SPUtils.getShareBoolean("KEY_IS_ALLOW_4G", false)
        // 是否允许4G播放
        view!!.findViewById<SwitchCompat>(R.id.iv_switch).isChecked = isOk
        // Every toggle is written straight away, with no confirmation.
        view!!.findViewById<SwitchCompat>(R.id.iv_switch).setOnCheckedChangeListener { buttonView, isChecked ->
            SPUtils.setShareBoolean("KEY_IS_ALLOW_4G", isChecked)

        }
        // 设置缓存
        view!!.findViewById<TextView>(R.id.tv_video).text = ImageLoader.getCacheSize()
        // 设置离线缓存M3U8
        view!!.findViewById<TextView>(R.id.tv_offline_video).text = StringUtils.getFormatSize(StringUtils.getFolderSize(offlineFile))

        attachClickListener(view!!.findViewById<ConstraintLayout>(R.id.view_clear_history))
        attachClickListener(view!!.findViewById<ConstraintLayout>(R.id.view_clear_memory))
        attachClickListener(view!!.findViewById<ConstraintLayout>(R.id.view_clear_offline))
    }


    override fun onViewClicked(view: View) {
        // The clicked view is matched against the three rows, each looked up again by id.
        if (view == getView()!!.findViewById<ConstraintLayout>(R.id.view_clear_history)) {
            handleHistory()
        } else if (view == getView()!!.findViewById<ConstraintLayout>(R.id.view_clear_memory)) {
            handleMemory()
        } else if (view == getView()!!.findViewById<ConstraintLayout>(R.id.view_clear_offline)) {
            handleOffLineMemory()
        }


    }


    private fun handleHistory() {
        DialogUtils.showBaseDialog(_mActivity, "提示", "是否清空历史搜索记录?", "放弃", "清空", View.OnClickListener {
            // The progress dialog is shown before the delete and closes on its own timer.
            showProgress()
            deleteReamDb()
        })
    }

    private fun handleMemory() {
        DialogUtils.showBaseDialog(_mActivity, "提示", "是否清空内存垃圾?", "放弃", "清空", View.OnClickListener {
            showProgress()
            ImageLoader.clear(_mActivity)
            // The label is replaced with text instead of measuring the cache again.
            view!!.findViewById<TextView>(R.id.tv_video).text = "已清空"

        })
    }

    private fun handleOffLineMemory() {
        DialogUtils.showBaseDialog(_mActivity, "提示", "是否清空离线缓存?", "放弃", "清空", View.OnClickListener {
            showProgress()
            FileUtil.deleteFile(offlineFile)
            view!!.findViewById<TextView>(R.id.tv_offline_video).text = "已清空"

        })
    }


    /**
     * 删除数据库中的所有历史记录
     */
    private fun deleteReamDb() {
        // Each record is deleted in its own transaction. Nothing happens when no history is
        // stored.
        val results = realm.where(SearchHistoryModel::class.java).findAll()
        if (EmptyUtils.isNotEmpty(results) && results != null) {
            for (result in results) {
                realm.executeTransaction {
                    result.deleteFromRealm()
                }
            }
        }
    }

    override fun onDestroy() {
        // The Realm is closed before the base class is destroyed.
        realm.close()
        super.onDestroy()
    }

    private fun showProgress() {
        showProgressingDialog()
        // The delay is posted on a view of this page, so the toast and the dismiss run on the main
        // thread 1500 ms later, however long the clearing actually takes.
        view!!.findViewById<TextView>(R.id.tv_video).postDelayed({
            showToastMsg("清理成功")
            dismissProgressDialog()
        }, 1500)
    }
}
