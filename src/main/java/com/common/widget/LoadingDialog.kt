/*
 * A full-screen loading Dialog whose cancel flags come from the constructor. It shows and
 * dismisses only while its context is an Activity that is not destroyed.
 */
package com.common.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import project.leo.com.common.R

class LoadingDialog(context: Context?, cancelable: Boolean) : Dialog(context, R.style.CommonDialog) {
    private var mCancelable = true
    private var mContext: Context? = null

    init {
        // A null context throws here. mCancelable is set before createLoadingDialog reads it.
        this.mContext = context!!
        mCancelable = cancelable
        createLoadingDialog(context)
    }

    constructor(context: Context?) : this(context, true)

    private fun createLoadingDialog(context: Context) {
        val v = LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, null)// 得到加载view
        val layout = v.findViewById<LinearLayout>(R.id.dialog_loading_view)// 加载布局
        setCanceledOnTouchOutside(mCancelable)
        setCancelable(mCancelable)
        setContentView(layout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))// 设置布局
    }

    override fun show() {
        // When the context is not an Activity, show and dismiss do nothing.
        if (mContext is Activity) {
            if (!(mContext as Activity).isDestroyed) {
                if (!isShowing) {
                    super.show()
                    // The flags are reapplied after each show, and the isShowing check keeps
                    // repeated calls from showing the dialog twice.
                    setCanceledOnTouchOutside(mCancelable)
                    setCancelable(mCancelable)
                }
            }
        }
    }

    override fun dismiss() {
        if (mContext is Activity) {
            if (!(mContext as Activity).isDestroyed) {
                if (isShowing) {
                    super.dismiss()
                }
            }
        }
    }

}
