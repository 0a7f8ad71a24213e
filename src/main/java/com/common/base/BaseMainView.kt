package com.common.base

/**
 * UI feedback every screen gives: a toast, a modal progress dialog and the LoadSir page states.
 */
interface BaseMainView {

    fun showToastMsg(msg: String)

    fun showProgressingDialog()

    fun dismissProgressDialog()

    fun statusContent()

    fun statusLoading()

    fun statusNoNetwork()

    fun statusError()
}
