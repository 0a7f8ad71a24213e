/*
 * Builds a reusable confirmation dialog whose title, content and up to three buttons are shown or
 * hidden by a TYPE preset. Callers get an instance from newInstance, chain setters that write
 * straight into the views, and then call show, which adds the fragment in a transaction. onCreate
 * applies the style, and onCreateView reads outSideDismiss before handing the view to the dialog.
 * Each button listener dismisses the dialog before it runs the caller's callback.
 * onSaveInstanceState and onCreate carry texts, visibilities and the outside flag across a
 * rebuild, matching values to views by index in the same seven-view list.
 */
package com.project.widget

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.video.project.flyyan.R

/**
 * Views are inflated and bound in newInstance, before the fragment is attached, so the chained
 * setters can run before show(); onCreateView returns this prebuilt view. A dialog the system
 * rebuilds through the empty constructor builds them in onCreate from the state it saved.
 */
class CommonDialog : DialogFragment() {

    private lateinit var rootView: View
    private lateinit var viewTop: View
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var btnCancel: Button
    private lateinit var btnSure: Button
    private lateinit var btnFunc: Button
    private lateinit var llButton: LinearLayout
    /**
     * Read only in onCreateView, so it must be set before the view is created; true lets a touch
     * outside cancel the dialog and leaves the back key working.
     */
    private var outSideDismiss: Boolean = true

    companion object {

        /**
         * Inflating and binding here, before any lifecycle call, lets the chained setters touch
         * the views before show; the dialog starts as NOTITLE, with the title and func button
         * hidden.
         */
        fun newInstance(context: Context): CommonDialog {
            val dialog = CommonDialog()
            val view = LayoutInflater.from(context).inflate(R.layout.layout_base_dialog, null)
            dialog.rootView = view
            dialog.init(dialog.rootView)
            dialog.setDialogType(TYPE.NOTITLE)
            return dialog
        }
    }

    /**
     * Default action for each button, which only dismisses; the setters put it back when they
     * receive null.
     */
    private val cancelClick = View.OnClickListener { dismiss() }

    enum class TYPE {
        SURE, //仅确定按钮
        CANCEL_AND_SURE, //取消和确定
        TITLE,
        TITLE_OTHER,//标题和其他内容
        CONTENT,
        CONTENT_OTHER,//内容和其他
        NOTITLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CommonDialog)
        // A rootView that is already set means newInstance built this instance, so the bundle is
        // ignored; otherwise the views are rebuilt and refilled from the arrays that
        // onSaveInstanceState stored.
        if (!::rootView.isInitialized) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_base_dialog, null)
            init(rootView)
            savedInstanceState?.run {
                outSideDismiss = getBoolean("outSideDismiss", true)
                // zip pairs values by index and stops at the shorter list, so savedViews must keep
                // the order it had when the state was saved.
                getIntArray("visibility")?.zip(savedViews())?.forEach { (visibility, view) -> view.visibility = visibility }
                getCharSequenceArray("text")?.zip(savedViews().filterIsInstance<TextView>())?.forEach { (text, view) -> view.text = text }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Listeners cannot be kept; the texts, the shown parts and the outside setting are.
        outState.putBoolean("outSideDismiss", outSideDismiss)
        // Stores seven visibilities, one for each view in savedViews, in the same order.
        outState.putIntArray("visibility", savedViews().map { it.visibility }.toIntArray())
        // Buttons are TextViews, so five texts are stored: title, content and the three buttons,
        // in savedViews order.
        outState.putCharSequenceArray("text", savedViews().filterIsInstance<TextView>().map { it.text }.toTypedArray())
    }

    /**
     * Both saving and restoring index into this list, so reordering or inserting a view shifts
     * every stored value onto a different view.
     */
    private fun savedViews() = listOf(viewTop, tvTitle, tvContent, btnCancel, btnSure, btnFunc, llButton)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists here, because DialogFragment creates it before it asks for the
        // view.
        dialog.setCanceledOnTouchOutside(outSideDismiss)
        if (!outSideDismiss) {
            //点击外部无响应，设置返回键无响应
            dialog.setOnKeyListener { dialog,
                                      keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consuming every back-key event, both down and up, keeps the back key from
                    // cancelling the dialog.
                    true
                } else {
                    false
                }
            }
        }
        return rootView
    }

    /**
     * Called by both newInstance and onCreate; btnSure gets no listener here and only gets one
     * through setSubmit.
     */
    fun init(rootView: View) {
        viewTop = rootView.findViewById(R.id.view_top)
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvContent = rootView.findViewById(R.id.tv_content)
        btnCancel = rootView.findViewById(R.id.btn_cancel)
        btnSure = rootView.findViewById(R.id.btn_sure)
        btnFunc = rootView.findViewById(R.id.btn_gofunc)
        llButton = rootView.findViewById(R.id.ll_button)
        btnCancel.setOnClickListener(cancelClick)
        btnFunc.setOnClickListener(cancelClick)
    }

    fun setContentText(text: String): CommonDialog {
        tvContent.text = text
        return this
    }

    fun setTitleText(text: String): CommonDialog {
        tvTitle.text = text
        return this
    }

    /**
     * The size is in dip, so 16 gives 16dp text, multiplied by the screen density.
     */
    fun setContentText(text: String, size: Int): CommonDialog {
        tvContent.text = text
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        return this
    }

    fun setSubmitText(str: String): CommonDialog {
        btnSure.text = str
        return this
    }

    /**
     * color is a color resource id, resolved through the button's context, not an ARGB value.
     */
    fun setSubmitText(str: String, color: Int): CommonDialog {
        btnSure.text = str
        btnSure.setTextColor(ContextCompat.getColor(btnSure.context, color))
        return this
    }


    fun setCancelText(str: String): CommonDialog {
        btnCancel.text = str
        return this
    }

    fun setCancelText(str: String, color: Int): CommonDialog {
        btnCancel.text = str
        btnCancel.setTextColor(ContextCompat.getColor(btnCancel.context, color))
        return this
    }

    fun setFuncText(str: String): CommonDialog {
        btnFunc.text = str
        return this
    }

    /**
     * Shows the title, the button row and the func button first, and then each case hides parts;
     * SURE and CANCEL_AND_SURE leave viewTop and tvContent as earlier calls set them, so
     * CANCEL_AND_SURE only hides btnFunc.
     */
    fun setDialogType(type: TYPE): CommonDialog {
        tvTitle.visibility = View.VISIBLE
        llButton.visibility = View.VISIBLE
        btnFunc.visibility = View.VISIBLE
        when (type) {

            TYPE.CANCEL_AND_SURE -> btnFunc.visibility = View.GONE
            TYPE.SURE -> llButton.visibility = View.GONE
            TYPE.TITLE -> {
                btnFunc.visibility = View.GONE
                viewTop.visibility = View.GONE
                tvContent.visibility = View.VISIBLE
            }

            TYPE.TITLE_OTHER -> {
                llButton.visibility = View.GONE
                viewTop.visibility = View.GONE
                tvContent.visibility = View.GONE
                llButton.visibility = View.GONE
                btnFunc.visibility = View.VISIBLE
                viewTop.visibility = View.VISIBLE
                tvContent.visibility = View.VISIBLE
            }
            //内容视图
            TYPE.CONTENT -> {
                llButton.visibility = View.GONE
                viewTop.visibility = View.VISIBLE
                tvContent.visibility = View.VISIBLE
            }

            TYPE.CONTENT_OTHER -> {
                btnFunc.visibility = View.GONE
                viewTop.visibility = View.VISIBLE
                tvContent.visibility = View.VISIBLE
            }

            TYPE.NOTITLE -> {
                btnFunc.visibility = View.GONE
                tvTitle.visibility = View.GONE
                viewTop.visibility = View.VISIBLE
                tvContent.visibility = View.VISIBLE
            }

        }
        return this
    }

    /**
     * Null restores the plain dismiss; otherwise dismiss is called before the caller's callback
     * runs.
     */
    fun setCancel(cancel: View.OnClickListener?): CommonDialog {
        if (null == cancel) {
            btnCancel.setOnClickListener(cancelClick)
        } else {
            btnCancel.setOnClickListener {
                dismiss()
                cancel.onClick(it)
            }
        }
        return this
    }

    fun setSubmit(submit: View.OnClickListener?): CommonDialog {
        if (null == submit) {
            btnSure.setOnClickListener(cancelClick)
        } else {
            btnSure.setOnClickListener {
                dismiss()
                submit.onClick(it)
            }
        }
        return this
    }


    fun setBtnFunc(listener: View.OnClickListener?): CommonDialog {
        if (null == listener) {
            btnFunc.setOnClickListener(cancelClick)
        } else {
            btnFunc.setOnClickListener {
                dismiss()
                listener.onClick(it)
            }
        }
        return this
    }


    /**
     * Unlike the other setters, this one returns nothing and does not dismiss the dialog.
     */
    fun setContentListener(listener: View.OnClickListener) {
        tvContent.setOnClickListener(listener)
    }

    fun setCanceledOnTouchOutside(bool: Boolean?): CommonDialog {
        outSideDismiss = bool!!
        return this
    }

    /**
     * Adds the fragment with commitAllowingStateLoss, so showing it after the host has saved its
     * state does not throw, but the dialog may then be missing after recreation.
     */
    override fun show(manager: FragmentManager, tag: String) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }
}
