package com.project.http.method

import com.common.manager.Constants
import com.common.request.RequestManager
import com.project.http.jsoncoverter.CustomConverterFactory

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Base of the request classes: builds the Retrofit for ApiService and runs the requests.
 */
open class BaseMethods {

    /**
     * Reads Constants.getUrlBase() on every call, and RequestManager must have run init() before.
     */
    fun mRetrofit(): Retrofit {
        return Retrofit.Builder()
                .client(RequestManager.instance.okHttpClient)
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(Constants.getUrlBase())
                .build()
    }

    /**
     * The request runs on the io scheduler, and the observer gets the result on the main thread.
     */
    fun <T> toSubscribe(observable: Observable<T>, observer: Observer<T>) {
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
