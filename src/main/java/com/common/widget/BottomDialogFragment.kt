/*
 * Builds a bottom dialog of tappable text rows separated by dividers, with an optional extra area
 * and a cancel button. show parses its tag as the expected row count and adds the fragment.
 * onCreateDialog then builds the Dialog, finds the views, caps the scroll area's height when more
 * than five rows are expected, and sets the window to full width at the bottom. Rows added later
 * through addItem dismiss the dialog and report their id to clickBack, and the scroll height is
 * capped once the container passes five children. Touches on the content view are also passed on
 * to the activity.
 */
package com.common.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils

import project.leo.com.common.R

/**
 * 底部弹框
 */
class BottomDialogFragment : DialogFragment(), View.OnTouchListener {
    /**
     * Set from the host activity in onCreate, and used to build the Dialog and the row
     * backgrounds.
     */
    private var mContext: Context? = null
    private var parentView: View? = null
    private lateinit var btnCancel: Button
    private var itemContainer: LinearLayout? = null
    private var otherContainer: LinearLayout? = null
    private lateinit var mDialog: Dialog
    /**
     * Fixed at true, so setWindow always lets outside touches cancel the dialog.
     */
    private val outSideDismiss = true
    /**
     * Expected row count, parsed from the tag in show and read once in initView.
     */
    private var mMaxCount: Int = 0
    private var scrollview: NestedScrollView? = null
    var clickBack: ClickBack? = null
    /**
     * Makes addItem cap the scroll height only once, on the first call that pushes the child count
     * past five.
     */
    private var isSetMaxHeight=false
    private val cancelClick = View.OnClickListener { dismiss() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = activity
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Order matters: initView needs the content view that setDialog sets, and setWindow uses
        // the btnCancel that initView finds.
        setDialog()
        initView(mDialog)
        setWindow()
        return mDialog
    }

    private fun setDialog() {
        mDialog = Dialog(mContext, R.style.BottomDialog)
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        parentView = LayoutInflater.from(context).inflate(R.layout.layout_base_bottom_dialog, null)
        mDialog.setContentView(parentView!!)
        // Overridden by setWindow, which runs afterwards and applies outSideDismiss.
        mDialog.setCanceledOnTouchOutside(false)
        if (EmptyUtils.isNotEmpty(parentView)) {
            parentView!!.setOnTouchListener(this)
        }
    }

    private fun setWindow() {
        mDialog.setCanceledOnTouchOutside(outSideDismiss)
        val window = mDialog.window!!
        val wlp = window.attributes
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.gravity = Gravity.BOTTOM
        window.attributes = wlp
        if (!outSideDismiss) {
            dialog.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }
        }
        btnCancel.setOnClickListener(cancelClick)
    }


    private fun initView(dialog: Dialog) {
        btnCancel = dialog.findViewById(R.id.btn_cancel)
        itemContainer = dialog.findViewById(R.id.ll_item)
        otherContainer = dialog.findViewById(R.id.ll_other)
        scrollview = dialog.findViewById(R.id.scrollView)
        scrollview?.run {
            // Example: a tag of "8" gives mMaxCount 8, so the scroll view is 5 × 42 = 210dp tall,
            // about five default rows; a count of five or fewer leaves it wrapping its content.
            layoutParams?.height=if (mMaxCount>5)ViewUtils.dp2px(5 *42f).toInt()else ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Each touch on the content view also reaches the activity; returning false leaves the
        // view's own handling unchanged.
        activity!!.dispatchTouchEvent(event)
        return false
    }

    override fun show(manager: FragmentManager, tag: String) {
        // The tag must be an integer string, or this throws NumberFormatException before anything
        // is added; the same string also serves as the fragment tag.
        mMaxCount=tag.toInt()
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
        // Runs after the commit, so the add is applied before show returns.
        manager.executePendingTransactions()
    }

    fun setCancel(cancel: View.OnClickListener?) {
        if (cancel == null) {
            btnCancel.setOnClickListener(cancelClick)
        } else {
            // Wraps the caller's listener and passes it the clicked view, replacing the default
            // dismiss action.
            btnCancel.setOnClickListener{cancel.onClick(it)}

        }
    }

    /**
     * Selects which of four background drawables a row gets.
     */
    enum class ITEMPOSITION { FIRST, LAST, OTHER, ALL }

    fun addItem(i: Int, str: String, textColor: Int) {
        addItem(i, str, textColor, ITEMPOSITION.OTHER)
    }

    /**
     * 添加选择项
     * @param   i:条目的标记ID
     * @param   str:条目内容文字
     * @param textColor:条目内容文字颜色
     * @param   position:  条目相对于其他条目的位置
     */
    fun addItem(i: Int, str: String, textColor: Int = -1,
                position: ITEMPOSITION, textSize: Float = 16f,
                heightDp: Float = 42f, clickEnable: Boolean = true) {
        val item = itemContainer
        val context = context
        // Rows are dropped silently until onCreateDialog has found the container, and while the
        // fragment has no context.
        if (item == null || context == null) {
            return
        }
        val textView = TextView(getContext())
        textView.text = str
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)//设置大小
        when (position) {
            ITEMPOSITION.ALL -> textView.background = ContextCompat.getDrawable(mContext!!,
                    R.drawable.selector_bg_r_5_white)
            ITEMPOSITION.FIRST -> textView.background = ContextCompat.getDrawable(mContext!!,
                    R.drawable.selector_bg_r_top_5_white)
            ITEMPOSITION.LAST -> textView.background = ContextCompat.getDrawable(mContext!!,
                    R.drawable.selector_bg_r_bottom_5_white)
            ITEMPOSITION.OTHER -> textView.background = ContextCompat.getDrawable(mContext!!,
                    R.drawable.selector_bg_white)
        }
        // The caller's id becomes the view id and is the value itemClick later receives, so ids
        // should differ between rows.
        textView.id = i
        // The value -1 means no color was given; any other textColor is a color resource id, not a
        // color value.
        if (textColor != -1) {
            textView.setTextColor(ContextCompat.getColor(getContext()!!,textColor))
        } else {
            textView.setTextColor(ContextCompat.getColor(getContext()!!,R.color.black))
        }
        textView.gravity = Gravity.CENTER
        if (clickEnable) {
            textView.setOnClickListener {
                // Dismisses before the callback, so the callback runs while the dialog is already
                // closing.
                dismiss()
                clickBack?.itemClick(textView.id)
            }
        }


        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(heightDp).toInt())
        textView.layoutParams = layoutParams
        // Every row after the first gets a 1dp divider above it, so the container's child count
        // includes dividers.
        if (itemContainer!!.childCount > 0) {
            val line = View(getContext())
            line.setBackgroundColor(ContextCompat.getColor(getContext()!!,R.color.divider))
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dp2px(1f).toInt())
            line.layoutParams = layoutParams
            itemContainer?.addView(line)
        }
        itemContainer?.addView(textView)
        // Rows one to three give 1, 3 and 5 children, so the fourth row (7 children) sets the cap
        // to 5 × heightDp of that row, for example 210dp at the default 42.
        if (itemCount>5&& !isSetMaxHeight){
            isSetMaxHeight=true
            scrollview?.run{
                layoutParams?.height=ViewUtils.dp2px(5*heightDp).toInt()
            }
        }
    }

    fun addItem(i: Int, str: String) {
        addItem(i, str, -1)
    }

    val itemCount: Int
        get() = if (itemContainer != null) itemContainer!!.childCount else 0

    fun addOtherItem(view: View?) {
        if (otherContainer != null && view != null) {
            // Made visible when a view is added; a null view or a missing container changes
            // nothing.
            otherContainer?.visibility = View.VISIBLE
            otherContainer?.addView(view)
        }
    }


    interface ClickBack {
        fun itemClick(itemId: Int)
    }
}
