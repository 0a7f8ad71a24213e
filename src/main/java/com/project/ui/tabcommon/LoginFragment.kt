/*
 * A single screen handles both phone and password login and registration with an SMS code,
 * switching between them through isRegisterMode; initViewMode relabels the shared views for each
 * mode. The tv_forget_or_code view is the forgot-password link in login mode and the code-request
 * button in register mode. In register mode it also starts a 60-second countdown, whose
 * subscription is kept in dispose so that stopCountTimer can cancel it. getAbout fills the title
 * and url that the agreement link opens. Login and registration results come back through
 * loginResult.
 */
package com.project.ui.tabcommon

import android.annotation.SuppressLint
import android.content.Intent
import android.support.constraint.ConstraintSet
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View

import com.common.base.BaseFragment
import com.common.request.CommonSubscriber
import com.common.utils.EmptyUtils
import com.common.utils.RegexUtils
import com.common.utils.SpannableStringUtils
import com.common.widget.DeleteEditView
import com.project.http.entity.AboutResponse
import com.project.http.method.UserMethod
import com.project.mvp.Contract
import com.project.mvp.LoginPresenterImpl
import com.project.ui.MainActivity
import com.project.utils.DataUtils
import com.video.project.flyyan.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_register.*

/**
 * 登录页
 */
class LoginFragment : BaseFragment<Contract.LoginView, LoginPresenterImpl>(), Contract.LoginView {

    // Countdown subscription, stored on subscribe so that stopCountTimer can cancel it early; it
    // is also registered with disposeManager.
    private var dispose: Disposable? = null
    // Agreement checkbox state. It starts true, so the agreement counts as accepted until
    // iv_normal toggles it off, and btn_login refuses to act while it is false.
    private var isCheck = true
    private var countTimeEnd = false
    private lateinit var constraintSet: ConstraintSet
    // False means login mode. tv_register switches it on and iv_right switches it back;
    // initViewMode must run after every change.
    private var isRegisterMode = false
    private var phone = ""
    // title and url keep their initial values until getAbout succeeds; the agreement link reads
    // them at click time, not at setup.
    private var title = ""
    private var url = ""

    // Sets the screen up in login mode and starts the agreement request, then attaches listeners
    // to the views that onViewClicked handles.
    override fun doLogicFunc() {
        setBackVisible(false)
        //设置右标题
        setTitleRightIcon(R.mipmap.icon_close_black)
        constraintSet = ConstraintSet()
        initViewMode()
        handleBtnState()
        setTipsText()
        getAbout()
        attachClickListener(btn_login)
        attachClickListener(tv_forget_or_code)
        attachClickListener(tv_copyright)
        attachClickListener(tv_register)
        attachClickListener(iv_right)
        attachClickListener(iv_normal)
    }

    override fun createPresenterInstance(): LoginPresenterImpl = LoginPresenterImpl()

    // Changes only labels, hints and colours; typed text stays in both fields. In register mode
    // the password field is reused for the SMS code, and the register link's text is emptied.
    private fun initViewMode() {
        if (isRegisterMode) {
            tv_login_title.printText("注册新用户", 1000L)
            tv_forget_or_code.printText("获取验证码", 1000L)
            tv_forget_or_code.setTextColor(ContextCompat.getColor(_mActivity, project.leo.com.common.R.color.selector_base_color))
            et_password.hint = "请输入验证码"
            tv_register.text = ""
        } else {
            tv_login_title.printText("请输入手机密码", 1000L)
            tv_forget_or_code.printText("忘记密码？", 1000L)
            tv_forget_or_code.setTextColor(ContextCompat.getColor(_mActivity, project.leo.com.common.R.color.text_content_99))
            et_password.hint = "请输入密码"
            tv_register.text = "还没有账号？去注册"
        }
    }

    //设置eula协议
    private fun setTipsText() {
        // The agreement text is a plain prefix plus a coloured clickable title; tapping the title
        // opens BaseUrlFragment with the current url and title.
        val builder = SpannableStringUtils.getBuilder("我已阅读并同意")
                .append("《用户服务协议》")
                .setForegroundColor(ContextCompat.getColor(_mActivity, project.leo.com.common.R.color.selector_base_color))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View?) {
                        tv_copyright.setBackgroundColor(ContextCompat.getColor(_mActivity, project.leo.com.common.R.color.transparent))
                        start(BaseUrlFragment.instance(url, title))
                    }
                }).create()
        tv_copyright.text = builder
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would not respond.
        tv_copyright.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun handleBtnState() {
        et_password.textWatcher = object : DeleteEditView.CustomTextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Enabled only when both password and phone are non-empty, checked whenever either
                // changes.
                btn_login.isEnabled = EmptyUtils.isNotEmpty(et_password.text.toString()) && EmptyUtils.isNotEmpty(et_phone.text.toString())
            }
        }
        et_phone.textWatcher = et_password.textWatcher
    }

    override fun onViewClicked(view: View) {
        when (view) {
            tv_forget_or_code -> {
                if (isRegisterMode) {
                    // Register mode checks the number with DataUtils.isPhone, while the
                    // forgot-password path below uses RegexUtils.isPhoneNumber after a separate
                    // empty check; both read the number with separators removed.
                    if (!DataUtils.isPhone(et_phone.getNonSeparatorText())) {
                        showToastMsg("请输入正确的手机号码")
                        return
                    }
                    //获取验证码
                    tv_forget_or_code.isEnabled = false
                    // The countdown starts before the code is requested and does not depend on the
                    // request's outcome; the button stays disabled until the countdown ends or
                    // stopCountTimer runs.
                    startCountTimer()
                    mPresenter?.sendCode(et_phone.getNonSeparatorText())
                } else {
                    //忘记密码
                    if (EmptyUtils.isEmpty(et_phone.getNonSeparatorText())) {
                        showToastMsg("请输入手机号码")
                        return
                    }
                    if (!RegexUtils.isPhoneNumber(et_phone.getNonSeparatorText())) {
                        showToastMsg("请输入正确的手机号码")
                        return
                    }
                    // The phone number is only validated here and is not passed on to
                    // ForgetFragment.
                    start(ForgetFragment())
                }
            }
            btn_login -> {
                if (!isCheck) {
                    showToastMsg("请阅读协议")
                    return
                }
                if (isRegisterMode) {
                    // Stopping the countdown first re-enables tv_forget_or_code as "重新获取" before
                    // the register request is sent.
                    stopCountTimer()
                    //注册
                    mPresenter?.goRegister(et_phone.getNonSeparatorText(), "", et_password.text.toString())
                } else {
                    //登录
                    mPresenter?.goLogin(et_phone.getNonSeparatorText(), et_password.text.toString())
                }
            }
            iv_normal -> {
                isCheck = !isCheck
                iv_normal.setImageResource(if (isCheck) project.leo.com.common.R.mipmap.icon_checked else project.leo.com.common.R.mipmap.icon_un_check)
            }
            tv_register -> {
                // This is a one-way switch; only iv_right returns the screen to login mode.
                isRegisterMode = true
                initViewMode()
            }
            iv_right -> {
                // Close first leaves register mode, ending a code countdown so that it no longer
                // holds the shared button. Only from login mode does it finish the activity.
                if (isRegisterMode) {
                    isRegisterMode = false
                    stopCountTimer()
                    // stopCountTimer always sets the "重新获取" label, so initViewMode must run after
                    // it to restore the login label.
                    initViewMode()
                } else {
                    ActivityCompat.finishAfterTransition(_mActivity)
                }
            }
        }
    }

    @SuppressLint("CheckResult")
    @Suppress("DEPRECATION")
    private fun startCountTimer() {
        tv_forget_or_code.isEnabled = false
        // With zero initial delay, ticks 0, 1, 2 and so on arrive on the main thread once a
        // second. Tick 0 shows "(60)s后重新获取" and tick 59 shows "(1)s…". At tick 60, tempTime is 0,
        // so the button is re-enabled and the countdown stops, about 60 seconds after the start.
        Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe { dispose = it; disposeManager?.addDispose(it) }
                .subscribe {
                    val tempTime = 60 - it
                    if (tempTime <= 0) {
                        tv_forget_or_code.isEnabled = true
                        stopCountTimer()
                    } else {
                        tv_forget_or_code.text = "(" + tempTime + ")s" + "后重新获取"
                    }
                }
    }

    //停止计时器
    private fun stopCountTimer() {
        //标记计时结束
        countTimeEnd = true
        // The label is reset and the button enabled even when no countdown is running, as happens
        // when iv_right leaves register mode.
        tv_forget_or_code.text = "重新获取"
        tv_forget_or_code.isEnabled = true
        // Skips cancelling when no countdown was started or when it has already been cancelled.
        if (dispose != null && !dispose!!.isDisposed) {
            dispose?.dispose()
        }
    }

    // A failed result is ignored here. A successful one opens MainActivity and finishes the host
    // activity so the user cannot navigate back to this screen.
    override fun loginResult(result: Boolean) {
        if (!result) return
        startActivity(Intent(_mActivity, MainActivity::class.java))
        ActivityCompat.finishAfterTransition(_mActivity)
    }

    override fun getResourceId(): Int = R.layout.fragment_register

    override fun initSwipeEnable(): Boolean = false


    // Builds the subscriber, hands it to UserMethod().about, and registers it with disposeManager.
    // Only a result of "1" updates title and url from the response data, and both callbacks
    // dismiss the progress dialog.
    private fun getAbout() {
        CommonSubscriber<AboutResponse>(object : CommonSubscriber.SubscriberListener<AboutResponse> {
            override fun onNext(t: AboutResponse?) {
                dismissProgressDialog()
                if (t?.result == "1") {
                    title = t.data!!.a_name
                    url = t.data!!.a_content
                }
            }

            override fun onError(e: String?, code: Int?) {
                dismissProgressDialog()
            }
        }).apply {
            UserMethod().about(this)
            disposeManager?.addDispose(this)
        }
    }

}
