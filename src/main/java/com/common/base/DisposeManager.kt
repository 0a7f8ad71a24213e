package com.common.base

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Collects the subscriptions a screen or presenter starts, so they can all be dropped at once.
 */
class DisposeManager {

    private val disposables = CompositeDisposable()

    fun addDispose(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Disposes everything added so far; the manager stays usable afterwards.
     */
    fun clearDispose() {
        disposables.clear()
    }
}
