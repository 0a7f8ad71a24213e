/*
 * Wraps one loading Dialog built in the constructor, with a fixed back-key setting and an
 * outside-touch setting chosen by the caller. show only acts while the dialog exists and is
 * hidden. A dismiss drops the Dialog, so the instance cannot be shown again afterwards.
 */
package com.common.widget.progress

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import project.leo.com.common.R

class LoadingDialog(private val context: Context?, cancelable: Boolean) {

    private var load: Dialog? = null

    init {
        createLoadingView(cancelable)
    }

    fun show() {
        load?.run {
            if (!load!!.isShowing && context != null) {
                load!!.show()
            }
        }
    }

    fun dismiss() {
        load?.run {
            if (load!!.isShowing) {
                // The cast means dismiss expects an Activity context. While that Activity is
                // finishing, nothing happens and load is kept.
                if (!(this@LoadingDialog.context as Activity).isFinishing) {
                    load!!.dismiss()
                    load = null
                }
            }
        }
    }

    private fun createLoadingView(canceledOnTouchOutside: Boolean) {
        if (load != null) {
            return
        }

        load = createLoadingDialog(context, "", canceledOnTouchOutside)
    }

    @SuppressLint("InflateParams")
    private fun createLoadingDialog(context: Context?, msg: String,
                                    canceledOnTouchOutside: Boolean): Dialog {

        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.layout_loading_dialog, null)
        val layout = v.findViewById(R.id.dialog_loading_view) as LinearLayout

        val loadingDialog = Dialog(context!!, R.style.CommonDialog)
        loadingDialog.setCancelable(false)
        // Dialog.setCanceledOnTouchOutside(true) also turns cancelable back on, so when the flag
        // is true the back key cancels too, despite the line above.
        loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        loadingDialog.setContentView(layout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT))// 设置布局
        return loadingDialog

    }
}
