/*
 * Builds a search title bar around an edit field and turns its events into callbacks set by
 * bindEventListener. A keyboard search action hands the trimmed text to the search callback, and
 * each text change updates the clear icon and requests suggestions. A layout listener follows the
 * soft keyboard and swaps the back icon for the cancel text while it is up. setSearchTitleType
 * switches to a read-only result mode where a tap calls a callback instead of editing. Both
 * listeners are removed on detach.
 */
package com.project.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

import com.common.utils.EmptyUtils
import com.common.utils.KeyBoardUtils
import com.common.utils.ViewUtils
import com.video.project.flyyan.R
import kotlinx.android.synthetic.main.layout_search_title.view.*

/**
 * 通用搜索title view
 */
class SearchTitleView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var searchClick: ((String) -> Unit)? = null

    private var wordTipsRequest: ((String) -> Unit)? = null
    // Last keyboard state applied to the buttons; it is null before the first call, so
    // switchSearchState always applies once.
    private var curKeyboardShow: Boolean? = null
    private var backClick: (() -> Unit)? = null
    private var isSearchResultType: Boolean = false

    /**
     * 键盘回车监听
     */
    private val editorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索
            val searchValue = getSearchValueFromEditInput()
            // Empty trimmed text falls through to false, so searchClick is not called and the
            // keyboard's default handling runs.
            if (searchValue.isNotEmpty()) {
                searchClick?.invoke(searchValue)
                return@OnEditorActionListener true
            }
        }
        false
    }

    /**
     * 输入框输入文本监听
     */
    private val textChangeListener = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // The clear icon shows only for non-blank text outside result mode: "  a " trims to
            // "a" and shows it, "   " trims to "" and hides it. The suggestion callback still gets
            // the trimmed value, even when it is empty.
            ViewUtils.setViewVisible(EmptyUtils.isNotEmpty(s.trim().toString()) && !isSearchResultType, iv_search_clear)
            wordTipsRequest?.invoke(s.trim().toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(str: CharSequence, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * 根据键盘弹起状态变化UI
     * 1. 左侧按钮状态变化
     */
    private val onGlobalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // Runs on every layout pass of the tree; switchSearchState skips repeats, so the buttons
        // only change when visibility flips.
        val keyboardVisible = ViewUtils.isSoftInputVisible(context)
        switchSearchState(keyboardVisible)
    }

    init {
        // Attaching to this makes the layout's views children of this view, which the synthetic
        // view references in initView and initListener need.
        LayoutInflater.from(context).inflate(R.layout.layout_search_title, this)

        initView()
        initListener()
    }

    /**
     * init view default info
     */
    private fun initView() {

        requestFocus()

        // Starts in the keyboard-shown look, with back hidden and cancel shown; the next layout
        // pass changes it if the keyboard is not up.
        switchSearchState(true)
    }

    /**
     * 监听键盘
     */
    private fun initListener() {
        iv_search_back.setOnClickListener(this)
        tv_search_cancel.setOnClickListener(this)
        iv_search_clear.setOnClickListener(this)
        et_search.setOnEditorActionListener(editorActionListener)
        et_search.addTextChangedListener(textChangeListener)

        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removes the layout and text listeners added in initListener.
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        et_search.removeTextChangedListener(textChangeListener)
    }

    override fun onClick(v: View?) {
        when (v) {
            iv_search_back -> {
                backClick?.invoke()
            }
            // Unlike the back icon, cancel also closes the keyboard after calling the callback.
            tv_search_cancel -> {
                backClick?.invoke()
                KeyBoardUtils.hideKeyBoard(et_search)
            }
            iv_search_clear -> {
                // Emptying the text fires afterTextChanged, which hides the clear icon and sends
                // an empty suggestion request; the keyboard is then reopened.
                et_search.setText("")
                setSearchEditRequestFocus()
            }

        }
    }

    /**
     * 根据键盘状态变化UI
     * 1. 左侧按钮状态变化
     */
    private fun switchSearchState(isSearching: Boolean) {
        if (curKeyboardShow == isSearching) {
            return
        }

        // Keyboard up shows the cancel text and keyboard down shows the back icon, so exactly one
        // of them is visible.
        ViewUtils.setViewVisible(!isSearching, iv_search_back)
        ViewUtils.setViewVisible(isSearching, tv_search_cancel)
        curKeyboardShow = isSearching
    }

    /**
     * 返回输入框文字
     * @return String
     */
    private fun getSearchValueFromEditInput(): String {
        return et_search.text.trim().toString()
    }

    /**
     * 设置当前输入框文字
     */
    fun setSearchValueToEditInput(searchValue: String?) {
        et_search.setText(searchValue)
        // Puts the cursor at the end of the new text; a null value puts it at 0.
        et_search.setSelection(searchValue?.length ?: 0)
    }

    /**
     * 弹起键盘
     */
    fun setSearchEditRequestFocus() {
        et_search.requestFocus()
        // Moves the cursor to the end before showing the keyboard, so typing continues the current
        // text.
        et_search.setSelection(et_search.text.toString().length)
        KeyBoardUtils.showKeyBoard(et_search)
    }

    /**
     * 设置搜索框占位文字
     */
    fun setSearchHintText(hintStr: String) {
        et_search.hint = hintStr
    }

    /**
     * 绑定搜索
     * @param backClick: 点击返回按钮
     * @param searchKeyboardClick: 点击键盘搜索按钮
     * @param inputRequest: 请求联想词
     */
    fun bindEventListener(
            backClick: (() -> Unit)?,
            searchKeyboardClick: ((String) -> Unit)?,
            inputRequest: ((String) -> Unit)? = null)
    {
        // Each call replaces all three callbacks, so a null argument clears that callback.
        this.backClick = backClick
        this.searchClick = searchKeyboardClick
        this.wordTipsRequest = inputRequest
    }

    /**
     * 设置是否可编辑
     */
    fun setSearchTitleType(isSearchResult: Boolean, editClick: (() -> Unit)? = null) {
        // In result mode the field cannot take focus or show a cursor, a tap calls editClick
        // instead, and later text changes keep the clear icon hidden.
        isSearchResultType = isSearchResult
        et_search.isCursorVisible = !isSearchResult
        et_search.isFocusable = !isSearchResult
        et_search.isFocusableInTouchMode = !isSearchResult
        if (isSearchResult) {
            et_search.setOnClickListener {
                editClick?.invoke()
            }
        }
    }

    fun getSearchEditView(): EditText {
        return et_search
    }
}
