/*
 * Runs the sign-up and password-reset flow end to end against the stub server, whose lastCode
 * gives the SMS code last sent to a number. A new user registers with the code alone, then resets
 * the password on ForgetFragment after one wrong code. Finally the user logs in with the new
 * password. Rx errors are recorded for the whole test and must stay empty, and the @After hook
 * clears the handler again.
 */
package com.project.ui.tabcommon

import com.project.AppTestSupport
import com.project.AppTestSupport.advance
import com.project.AppTestSupport.click
import com.project.AppTestSupport.server
import com.project.AppTestSupport.waitFor
import com.project.http.DataCenter
import com.project.ui.tabcommon.EntrySteps.waitForValue
import kotlinx.android.synthetic.main.fragment_forget.view.*
import kotlinx.android.synthetic.main.fragment_register.view.btn_login
import kotlinx.android.synthetic.main.fragment_register.view.et_password
import kotlinx.android.synthetic.main.fragment_register.view.et_phone as loginPhone
import kotlinx.android.synthetic.main.fragment_register.view.iv_right
import kotlinx.android.synthetic.main.fragment_register.view.tv_forget_or_code as loginCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgetTest {
    /**
     * Installed when the test instance is made, before the test method runs.
     */
    private val crashes = EntrySteps.recordCrashes()

    @After
    fun stop() = EntrySteps.stopRecording()

    /** A new user registers with the SMS code alone, sets a password through 忘记密码 and logs in with it. */
    @Test
    fun registerWithTheCodeThenResetThePasswordAndLogIn() {
        val tel = "13900001701"
        val main = AppTestSupport.startMain().also { DataCenter.deleteLoginDataInfo() }
        val login = AppTestSupport.open(main, LoginFragment())
        val v = login.view!!
        click(v, "还没有账号？去注册")
        advance(1000)
        v.loginPhone.setText(tel)
        click(v, "获取验证码")
        // The countdown starts at 60, and the button stays disabled while it runs.
        assertEquals("(60)s后重新获取", v.loginCode.text.toString())
        assertFalse(v.loginCode.isEnabled)
        waitFor(what = "the countdown") { v.loginCode.text.toString() == "(59)s后重新获取" }
        // In register mode the password field takes the SMS code.
        v.et_password.setText(waitForValue("the SMS code") { server.lastCode(tel) })
        v.btn_login.performClick()
        // The server uses the code up only when it registers the user.
        waitFor(what = "the registration") { server.lastCode(tel) == null && ShadowToast.getTextOfLatestToast() == "注册成功" }
        // Registering ends the countdown early, so the button offers a new code at once.
        assertEquals("重新获取", v.loginCode.text.toString())

        // Leaves register mode for login mode, where 忘记密码？ shows.
        v.iv_right.performClick()
        advance(1000)
        click(v, "忘记密码？")
        val forget = waitForValue("ForgetFragment") { (EntrySteps.top(main) as? ForgetFragment)?.view }
        forget.et_phone.setText(tel)
        click(forget, "获取验证码")
        assertEquals("(60)s后重新获取", forget.tv_forget_or_code.text.toString())
        val code = waitForValue("the SMS code") { server.lastCode(tel) }
        // The code with an extra digit is wrong and must be refused, keeping the user on
        // ForgetFragment.
        forget.et_code.setText(code + "9")
        forget.et_psd.setText("abc123")
        click(forget, "完成")
        waitFor(what = "the refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        forget.et_code.setText(code)
        advance(500)
        click(forget, "完成")
        // Identity check: the same LoginFragment instance must be back on top, not a new one.
        waitFor(what = "back to login") { EntrySteps.top(main) === login }
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast())
        advance(1500)

        advance(500)
        EntrySteps.logIn(login, tel, "abc123")
        EntrySteps.waitForEntry(main)
        // The logged-in account is the new one, not the existing stub user whose uid is "1".
        assertNotEquals("1", DataCenter.instance.uid)
        assertEquals(true, DataCenter.instance.isLogin())
        // No Rx error may have reached the handler at any point in the flow.
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
