package com.common.base

import android.os.Bundle

/**
 * MVP screen base: creates the presenter, attaches this fragment to it, and owns the
 * subscriptions the fragment starts itself.
 */
abstract class BaseFragment<V : BaseView, P : BasePresenter<V>> : BaseViewFragment(), BaseView {

    protected var mPresenter: P? = null

    protected var disposeManager: DisposeManager? = null

    /**
     * Stored before BaseViewFragment.onCreate, because it calls getExtrasData, which may read it.
     */
    protected var savedInstanceState: Bundle? = null

    abstract fun createPresenterInstance(): P?

    override fun onCreate(savedInstanceState: Bundle?) {
        this.savedInstanceState = savedInstanceState
        if (disposeManager == null) disposeManager = DisposeManager()
        if (mPresenter == null) {
            mPresenter = createPresenterInstance()
            @Suppress("UNCHECKED_CAST")
            mPresenter?.attachView(this as V, requireContext())
        }
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        mPresenter?.detachView()
        mPresenter = null
        disposeManager?.clearDispose()
        super.onDestroy()
    }
}
