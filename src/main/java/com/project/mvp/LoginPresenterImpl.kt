/*
 * Handles login, registration, password reset and verification-code requests for a LoginView. Each
 * method shows a progress dialog, sends its request through UserMethod, and closes the dialog in
 * both the success and error callbacks. The subscriber is then registered with disposeManager. For
 * login and reset, only a result of "1" counts as success. A successful login stores the response
 * data in DataCenter before the view is told.
 */
package com.project.mvp

import com.common.request.CommonSubscriber
import com.project.http.DataCenter
import com.project.http.entity.BaseResponse
import com.project.http.entity.LoginResponse
import com.project.http.entity.StringResponse
import com.project.http.method.UserMethod

class LoginPresenterImpl : Contract.LoginPresenter() {

    /**
     * 登陆
     */
    override fun goLogin(phone: String, password: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<LoginResponse> {
            override fun onNext(t: LoginResponse?) {
                mView.dismissProgressDialog()
                // The comparison is false for a null response, so a missing body falls into the
                // else branch; inside this branch t is smart-cast to non-null.
                if (t?.result == "1") {
                    // The data is saved before loginResult(true), so the view can already read the
                    // stored login data when it reacts.
                    DataCenter.saveLoginDataInfo(t.data)
                    mView.loginResult(true)
                } else {
                    mView.showToastMsg(t?.tips ?: "")
                    mView.loginResult(false)
                }
            }

            // Errors only close the dialog; loginResult is not called, so the view receives no
            // false here.
            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })
        UserMethod().login(phone, password, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * 注册
     */
    override fun goRegister(phone: String, password: String, code: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                mView.dismissProgressDialog()
                // Registration reports only the server message as a toast; no result callback
                // reaches the view.
                mView.showToastMsg(t?.message ?: "")
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })
        // UserMethod.register takes the code before the password, the reverse of this method's
        // parameter order.
        UserMethod().register(phone, code, password, subscriber)
        disposeManager.addDispose(subscriber)
    }

    /**
     * 忘记密码
     */
    override fun forget(phone: String, password: String, code: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StringResponse> {
            override fun onNext(t: StringResponse?) {
                mView.dismissProgressDialog()
                // A successful reset reuses loginResult(true); any other result leaves the view
                // without a callback.
                if (t?.result == "1") mView.loginResult(true)
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })
        UserMethod().forget(phone, password, code, subscriber)
        disposeManager.addDispose(subscriber)
    }

    override fun sendCode(phone: String) {
        mView.showProgressingDialog()
        val subscriber = CommonSubscriber(object : CommonSubscriber.SubscriberListener<BaseResponse> {
            override fun onNext(t: BaseResponse?) {
                // Sending a code only closes the dialog in either case; the view gets no result.
                mView.dismissProgressDialog()
            }

            override fun onError(e: String?, code: Int?) {
                mView.dismissProgressDialog()
            }
        })
        UserMethod().sendCode(phone, subscriber)
        disposeManager.addDispose(subscriber)
    }


}
