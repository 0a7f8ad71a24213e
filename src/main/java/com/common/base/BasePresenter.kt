package com.common.base

import android.content.Context

/**
 * MVP presenter base. The view and context are attached by BaseFragment before any presenter
 * method runs.
 */
abstract class BasePresenter<V : BaseView> {

    lateinit var mView: V

    lateinit var context: Context

    /**
     * Every request's subscriber is registered here and disposed when the view detaches.
     */
    val disposeManager = DisposeManager()

    fun attachView(view: V, context: Context) {
        this.mView = view
        this.context = context
    }

    /**
     * Drops the running requests, so no late answer reaches a dead view.
     */
    fun detachView() {
        disposeManager.clearDispose()
    }
}
