/*
 * An EditText that shows a clear icon on its right only while it is focused and not empty, and
 * empties itself when that icon is tapped. It registers itself as its own focus, touch and text
 * listener, then forwards each event to the caller's listener, so outside listeners never replace
 * the icon logic. A back-key release seen before the IME is reported through listener.
 */
package com.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View

import project.leo.com.common.R

/**
 * DeleteEditView
 *
 * 加上onKeyPreIme 和 onTouch 事件监听
 */
open class DeleteEditView :
    AppCompatEditText,
    View.OnTouchListener,
    View.OnFocusChangeListener,
    TextWatcher {

    private var rightIcon: Drawable? = null

    /**
     * 输入监听
     */
    var textWatcher: CustomTextWatcher? = null
    /**
     * These are the caller's listeners: the overrides below store them here, and this view calls
     * them after its own handling.
     */
    private var focusChangeListener: View.OnFocusChangeListener? = null
    private var touchListener: View.OnTouchListener? = null

    /**
     * 键盘手动关闭后的回调
     */
    var listener: OnSoftKeyboardDownListener? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    interface OnSoftKeyboardDownListener {
        fun down()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }


    private fun init() {
        rightIcon = compoundDrawables[2]
        if (rightIcon == null) {
            rightIcon = ContextCompat.getDrawable(context, R.mipmap.icon_delete_text)
        }
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set once
        // here to its intrinsic size.
        rightIcon?.setBounds(0, 0, rightIcon!!.intrinsicWidth, rightIcon!!.intrinsicHeight)

        compoundDrawablePadding = 0
        // These calls go to super because the overrides below would only store this view as the
        // forwarded listener.
        super.setOnFocusChangeListener(this)
        super.setOnTouchListener(this)
        addTextChangedListener(this)
        // Padding from XML is replaced: dp_16 on the left and right, and 0 on the top and bottom.
        setPadding(resources.getDimension(R.dimen.dp_16).toInt(), 0,
            resources.getDimension(R.dimen.dp_16).toInt(), 0)
    }

    private fun setClearIconVisible(visible: Boolean) {
        val right = if (visible) rightIcon else null
        val drawables = compoundDrawables
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3])
    }

    override fun setOnFocusChangeListener(l: View.OnFocusChangeListener) {
        focusChangeListener = l
    }

    override fun setOnTouchListener(l: View.OnTouchListener) {
        touchListener = l
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        val drawable = compoundDrawables[2]
        //如果右边没有图片，不再处理
        if (drawable != null) {
            // The hit zone is everything to the right of the icon's left edge: with width 400,
            // paddingRight 40 and an icon 60 wide, a touch hits when x > 300.
            if (event!!.x > width - paddingRight - rightIcon!!.intrinsicWidth) {
                if (event.action == MotionEvent.ACTION_UP) {
                    setText("")
                }
                // Every event in the zone is consumed so that the UP arrives here. Only UP clears
                // the text, and the empty text then hides the icon through afterTextChanged.
                return true
            }
        }
        // When no listener is set this returns false, which lets the normal EditText touch
        // handling run.
        return touchListener?.onTouch(v, event) == true
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        val visible = hasFocus && !TextUtils.isEmpty(text)
        setClearIconVisible(visible)
        if (focusChangeListener != null) {
            focusChangeListener?.onFocusChange(v, hasFocus)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        setClearIconVisible(isFocused && !TextUtils.isEmpty(s))
        textWatcher?.afterTextChanged(s)
    }

    interface CustomTextWatcher {
        fun afterTextChanged(s: Editable?)
    }

    /**
     * 返回键抬起时通知软键盘收起监听
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            listener?.down()
            super.onKeyPreIme(keyCode, event)
            // It returns false even after notifying, so the key is not consumed here and the IME
            // still gets it to close the keyboard.
            return false
        } else   //否则其他事件走Edittext默认所带监听事件
            return super.onKeyPreIme(keyCode, event)
    }
}
