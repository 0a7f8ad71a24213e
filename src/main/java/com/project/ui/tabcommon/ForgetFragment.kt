/*
 * Runs the forgot-password screen, with three tap paths. The code button checks the phone number,
 * locks itself, starts a 60-second countdown and asks the presenter to send a code. Submit checks
 * phone, code and password before calling the presenter's forget. The eye icon switches password
 * masking. The countdown shares dispose and the button state with stopCountTimer, and loginResult
 * shows a toast and pops the fragment.
 */
package com.project.ui.tabcommon

import android.annotation.SuppressLint
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View

import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.RegexUtils
import com.project.mvp.Contract
import com.project.mvp.LoginPresenterImpl
import com.project.utils.DataUtils
import com.video.project.flyyan.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_forget.*

class ForgetFragment : BaseFragment<Contract.LoginView, LoginPresenterImpl>(), Contract.LoginView {
    override fun getResourceId(): Int = R.layout.fragment_forget

    override fun createPresenterInstance(): LoginPresenterImpl = LoginPresenterImpl()

    override fun doLogicFunc() {
        setTitle("忘记密码")
        // 发送
        attachClickListener(tv_forget_or_code)
        // 提交
        attachClickListener(btn_complete)
        // 小眼睛可见
        attachClickListener(iv_visible)
    }

    override fun onViewClicked(view: View) {
        when (view) {
            tv_forget_or_code -> {
                if (!DataUtils.isPhone(et_phone.nonSeparatorText)) {
                    showToastMsg("请输入正确的手机号码")
                    return
                }

                // Disabling the button first stops a second tap from starting another interval
                // while this one runs.
                tv_forget_or_code.isEnabled = false
                startCountTimer()
                // The countdown starts before the request, so it runs even if mPresenter is null
                // or sending fails.
                mPresenter?.sendCode(et_phone.nonSeparatorText);
            }
            btn_complete -> {
                // The checks run in order and return at the first failure, so only one toast shows
                // per tap.
                if (EmptyUtils.isEmpty(et_phone.nonSeparatorText)) {
                    showToastMsg("请输入手机号码")
                    return
                }
                if (!RegexUtils.isPhoneNumber(et_phone.nonSeparatorText)) {
                    showToastMsg("请输入正确的手机号码")
                    return
                }

                if (EmptyUtils.isEmpty(et_code.text.toString())) {
                    showToastMsg("请输入验证码")
                    return
                }

                if (EmptyUtils.isEmpty(et_psd.text.toString())) {
                    showToastMsg("请输入密码")
                    return
                }

                // The presenter takes phone, then password, then code, which is not the order the
                // fields were checked.
                mPresenter?.forget(et_phone.nonSeparatorText, et_psd.text.toString(), et_code.text.toString())
            }
            iv_visible -> {
                // Starting from true, the first tap shows plain text and flips the flag to false,
                // and the next tap masks it again.
                et_psd.transformationMethod = if (psdIsVisible)
                    HideReturnsTransformationMethod.getInstance()
                else
                    PasswordTransformationMethod.getInstance();

                psdIsVisible = !psdIsVisible
                // Moves the cursor to the end of the trimmed text, so with trailing spaces it
                // lands before them.
                et_psd.setSelection(et_psd.text.toString().trim().length)
            }
        }
    }

    // True means the next eye tap reveals the password.
    private var psdIsVisible = true

    private var dispose: Disposable? = null

    private var countTimeEnd = false

    @SuppressLint("CheckResult")
    private fun startCountTimer() {
        tv_forget_or_code.isEnabled = false
        // Ticks 0, 1, 2 and so on every second, starting at once, on the main thread, so the
        // subscriber can update views directly.
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .doOnSubscribe { dispose = it; disposeManager?.addDispose(it) }
            .subscribe {
                // For example, tick 0 shows 60s and tick 59 shows 1s, while tick 60 gives 0 and
                // ends the countdown.
                val countDownTime = 60 - it

                if (countDownTime <= 0) {
                    tv_forget_or_code.isEnabled = true
                    stopCountTimer()
                } else {
                    tv_forget_or_code.text = "(${countDownTime})s后重新获取"
                }
            }
    }

    private fun stopCountTimer() {
        countTimeEnd = true
        tv_forget_or_code.text = "重新获取"
        tv_forget_or_code.isEnabled = true
        // Skips disposing a subscription that is missing or already disposed.
        if (null != dispose && !dispose!!.isDisposed) {
            dispose?.dispose()
        }
    }

    override fun loginResult(result: Boolean) {
        showToastMsg("密码修改成功，请重新登录")

        pop()
    }
}
