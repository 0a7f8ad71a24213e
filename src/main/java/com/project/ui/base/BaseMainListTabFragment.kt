/*
 * Extends BaseListFragment only with back handling that needs a second press within WAIT_TIME,
 * 2000 ms, before it finishes the activity.
 */
package com.project.ui.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.project.ui.BaseListFragment
import project.leo.com.common.R

/**
 * @par 文件名 : BaseMainListTabFragment
 * @par 所属包 : com.project.ui.base
 * @par 描述 : 列表基础列表刷新Fragment，两次返回退出应用
 */
abstract class BaseMainListTabFragment<T, Adapter : BaseQuickAdapter<T, BaseViewHolder>, V : BaseView, P : BasePresenter<V>> :
    BaseListFragment<T, Adapter, V, P>() {

    private var TOUCH_TIME = 0L
    private val WAIT_TIME = 2000L

    override fun onBackPressedSupport(): Boolean {
        // TOUCH_TIME starts at 0, so the first press always shows the toast. Presses 1500 ms apart
        // finish the activity; presses 2500 ms apart show the toast again and restart the window.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            _mActivity.finish()
        } else {
            TOUCH_TIME = System.currentTimeMillis()
            showToastMsg(getString(R.string.string_app_exit) + getString(R.string.app_name))
        }
        // Both branches return true, so the back press is always reported as handled.
        return true
    }


}
