package com.common.base

import android.os.Bundle

import me.yokeyword.fragmentation.SupportActivity

/**
 * Activity base: shows getResourceId(), then runs doLogicFunc().
 */
abstract class BaseActivity : SupportActivity() {

    /**
     * Subscriptions the activity starts itself; cleared in onDestroy.
     */
    var disposeManager: DisposeManager? = null

    protected abstract fun getResourceId(): Int

    protected abstract fun doLogicFunc()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        disposeManager = DisposeManager()
        setContentView(getResourceId())
        doLogicFunc()
    }

    override fun onDestroy() {
        disposeManager?.clearDispose()
        super.onDestroy()
    }
}
