package com.common.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyBoardUtils {

    fun hideKeyBoard(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Shows the keyboard for the view, or, when it is a container, for its focused child (focus
     * is first given to the container's first focusable child when none has it).
     */
    fun showKeyBoard(view: View?) {
        if (view == null) return
        val target = view.findFocus() ?: view.apply { requestFocus() }.findFocus() ?: view
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
    }
}
