/*
 * Shows a dialog pinned to the bottom of the screen, with a list of text rows and a cancel button,
 * all inflated from one layout. newInstance inflates the layout and wires the views before the
 * fragment is shown, so callers can add rows and set the cancel text on the returned instance.
 * onCreateView then hands back that same view. For an instance the system rebuilds, onCreate
 * inflates the layout again and replays the row texts, the cancel text and the outside-touch flag
 * that onSaveInstanceState wrote under the keys items, cancel and outSideDismiss.
 */
package com.common.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.common.manager.ToastManager
import com.common.utils.ViewUtils

import project.leo.com.common.R

/**
 * Build through newInstance. rootView and btnCancel are set there, and onCreateView returns
 * that same rootView. A dialog the system rebuilds through the empty constructor builds them in
 * onCreate from the state it saved.
 */
class BaseCommonDialog : DialogFragment() {
    private lateinit var btnCancel: Button
    private var itemContainer: LinearLayout? = null
    private lateinit var rootView: View
    /**
     * Read only in onCreateView, so setCanceledOnTouchOutside takes effect only when it is called
     * before the view is created; false also makes the back key do nothing.
     */
    private var outSideDismiss=true
    /**
     * Default cancel action; init installs it, and setCancel(null) puts it back.
     */
    private val cancelClick = View.OnClickListener { dismiss() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
            // The style must be set before the dialog is created, and onCreate runs before that
            // happens.
            setStyle(STYLE_NO_TITLE, R.style.CommonDialog)
        // Skipped for instances from newInstance, whose views already exist.
        if (!::rootView.isInitialized) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_base_bottom_dialog, null)
            init(rootView)
            savedInstanceState?.run {
                outSideDismiss = getBoolean("outSideDismiss", true)
                btnCancel.text = getCharSequence("cancel")
                // Rows are re-added through addItem, so each gets the same styling and toast click
                // as the first time.
                getStringArrayList("items")?.forEach { addItem(it) }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Listeners cannot be kept; the texts and the outside setting are.
        outState.putBoolean("outSideDismiss", outSideDismiss)
        outState.putCharSequence("cancel", btnCancel.text)
        val items = itemContainer!!
        // Each child is cast to TextView, so the row container must hold only the rows that
        // addItem put there; the list keeps child order, so rows come back in the same order.
        outState.putStringArrayList("items", ArrayList((0 until items.childCount).map { (items.getChildAt(it) as TextView).text.toString() }))
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog.setCanceledOnTouchOutside(outSideDismiss)
        dialog.setCanceledOnTouchOutside(outSideDismiss)
        val window = dialog.window
        window!!.run {
            val wlp= attributes
            wlp.height= WindowManager.LayoutParams.WRAP_CONTENT
            // The context is cast to Activity, so the fragment must be attached to an Activity;
            // the width is the screen width from ViewUtils.
            wlp.width= ViewUtils.getScreenWidth(this@BaseCommonDialog.context as Activity)
            wlp.gravity = Gravity.BOTTOM
            if (!outSideDismiss){
                // Returning true for KEYCODE_BACK consumes it, so the back key cannot close a
                // dialog that also ignores outside touches; other keys return false and pass on.
                dialog.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }
            }
        }
        return rootView
    }

    /**
     * Runs from newInstance (or onCreate for a rebuilt dialog), before the fragment has a view, so
     * setCancelText and setCancel work right after creation.
     */
    private fun init(rootView: View) {
        btnCancel = rootView.findViewById<View>(R.id.btn_cancel) as Button
        itemContainer = rootView.findViewById<View>(R.id.ll_item) as LinearLayout
        btnCancel.setOnClickListener(cancelClick)
    }

    fun setCancelText(str: String) {
        btnCancel.text = str
    }

    fun setCancelText(str: String, color: String) {
        btnCancel.text = str
        btnCancel.setTextColor(Color.parseColor(color))
    }

    fun addItem(str: String) {
        // Works on the views made in newInstance, so items can be added before show.
        val container = itemContainer ?: return
        val textView = TextView(container.context)
        textView.text = str
        // The size is taken in pixels straight from the dimension resource, so no further sp
        // scaling is applied.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, container.resources.getDimension(R.dimen.sp_15))
        textView.setBackgroundColor(ContextCompat.getColor(container.context,R.color.red))
        textView.setOnClickListener { ToastManager.showShortToast(str) }
        // a freshly created view has no layout params yet
        val layoutParams = textView.layoutParams as? LinearLayout.LayoutParams
            ?: LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        // Each row is a fixed 40dp tall, converted to pixels for the current density.
        layoutParams.height = ViewUtils.dp2px(40f).toInt()
        layoutParams.gravity = Gravity.CENTER
        textView.layoutParams = layoutParams
        container.addView(textView)
    }

    fun setCancel(cancel: View.OnClickListener?) {
        if (cancel == null) {
            // A null listener restores the default dismiss action instead of keeping the previous
            // listener.
            btnCancel.setOnClickListener(cancelClick)
        } else {
            btnCancel.setOnClickListener(cancel)
        }
    }

    fun setCanceledOnTouchOutside(bool: Boolean?){
        outSideDismiss=bool!!
    }

    override fun show(manager: FragmentManager, tag: String) {
        // Pending transactions are flushed first, so any earlier add or remove is applied before
        // this one.
        manager.executePendingTransactions()
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allowing state loss lets show be called after the host has saved its state without
        // throwing; the add may then be lost on restore.
        ft.commitAllowingStateLoss()
    }

    companion object {
        fun newInstance(context: Context): BaseCommonDialog {
            val dialog = BaseCommonDialog()
            // The caller's context is used only for this inflation; the fragment keeps no
            // reference to it.
            dialog.rootView = LayoutInflater.from(context).inflate(R.layout.layout_base_bottom_dialog, null)
            dialog.init(dialog.rootView)
            return dialog
        }
    }
}
