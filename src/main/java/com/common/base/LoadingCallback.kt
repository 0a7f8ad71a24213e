package com.common.base

import com.kingja.loadsir.callback.Callback

import project.leo.com.common.R

/**
 * LoadSir's loading page: a spinner shown until the page's content arrives.
 */
class LoadingCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_loading
}
