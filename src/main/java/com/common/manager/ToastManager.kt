package com.common.manager

import com.hjq.toast.ToastUtils

object ToastManager {

    /**
     * Empty text shows nothing: error paths pass "" when there is no message.
     */
    fun showShortToast(msg: String) {
        if (msg.isEmpty()) return
        ToastUtils.show(msg)
    }
}
