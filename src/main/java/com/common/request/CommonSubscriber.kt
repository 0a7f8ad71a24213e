/*
 * RxJava observer that forwards items to a SubscriberListener and turns any error into a message
 * and code through ExceptionHandle. When isShowError is set it shows a toast. An ApiException with
 * code 401 also posts a TOKEN_ERROR event on the default EventBus.
 */
package com.common.request

import android.content.Context

import com.common.manager.ToastManager
import com.common.manager.eventbus.ValueEvent

import io.reactivex.observers.DisposableObserver

import org.greenrobot.eventbus.EventBus

class CommonSubscriber<T> : DisposableObserver<T> {
    private var subscriberListener: SubscriberListener<in T>
    /**
     * Defaults to true, so the one-argument constructor shows toasts.
     */
    private var isShowError: Boolean = true
    private var mContext: Context? = null

    constructor(subscriberListener: SubscriberListener<in T>) {
        this.subscriberListener = subscriberListener
    }

    constructor(subscriberListener: SubscriberListener<in T>, isShowError: Boolean, context: Context) {
        this.subscriberListener = subscriberListener
        this.isShowError = isShowError
        this.mContext = context
    }

    override fun onComplete() {}

    override fun onNext(t: T) {
        subscriberListener.onNext(t)
    }

    /**
     * With isShowError an ApiException shows its own message and any other error the mapped one.
     */
    override fun onError(e: Throwable) {
        val apiException = ExceptionHandle.handleException(e)
        val isApiException = e is ApiException
        if (isApiException && isShowError) {
            ToastManager.showShortToast(((e as? ApiException)?.displayMessage) ?: "")
        }

        // Only the original exception is checked, so an HTTP 401 that ExceptionHandle maps to code
        // 401 posts no event.
        if (isApiException && (e as? ApiException)?.code == 401) {//token 过期
            EventBus.getDefault().post(ValueEvent(ValueEvent.TOKEN_ERROR, true))
        }

        if (!isApiException && isShowError) {
            ToastManager.showShortToast(apiException.displayMessage ?: "")
        }
        // The listener always receives the mapped values, whose message is null for HTTP 400, 401,
        // 403 and unlisted statuses.
        subscriberListener.onError(apiException.displayMessage, apiException.code)
    }

    interface SubscriberListener<T> {
        fun onNext(t: T?)
        fun onError(e: String?, code: Int?)
    }
}
