/*
 * Holds EntrySteps, the helpers shared by the entry-screen tests, and the tests of LoginFragment
 * itself. EntrySteps types credentials, waits for the activity switch that follows a login, finds
 * the fragment on top, waits for a non-null value and reads the title and url of a web page.
 * LoginTest opens a fresh MainActivity with LoginFragment for each test after deleting the saved
 * login. It records Rx errors from construction until the @After hook clears the handler. The
 * tests cover passwords, the confirm button, phone checks before 忘记密码 and the code request, the
 * countdown on leaving, and the agreement link.
 */
package com.project.ui.tabcommon

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.project.AppTestSupport
import com.project.AppTestSupport.advance
import com.project.AppTestSupport.click
import com.project.AppTestSupport.waitFor
import com.project.http.DataCenter
import com.project.ui.MainActivity
import com.video.project.flyyan.R
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.android.synthetic.main.fragment_register.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Steps that the tests of the login screen and the screens around it share. */
object EntrySteps {
    /** Types [phone] and [password] into the login screen and taps 确定. */
    fun logIn(login: LoginFragment, phone: String, password: String) {
        val v = login.view!!
        v.et_phone.setText(phone)
        v.et_password.setText(password)
        // The button must be enabled with both fields filled, so a failure here points at the
        // input rather than the login.
        assertTrue(v.btn_login.isEnabled)
        v.btn_login.performClick()
    }

    /** Waits until [main] has started MainActivity and is finishing: the way in after login. */
    fun waitForEntry(main: MainActivity) {
        // Reading nextStartedActivity consumes the intent, so a second read would find nothing.
        val started = waitForValue("MainActivity to start") { shadowOf(main).nextStartedActivity }
        // A login starts a new MainActivity and finishes the current one.
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(main.isFinishing)
    }

    /** Collects what the app's Rx timers and requests fail with (a crash on a device) until [stopRecording]. */
    fun recordCrashes() = mutableListOf<Throwable>().also { list -> RxJavaPlugins.setErrorHandler { list += it } }

    /**
     * Passing null restores RxJava's default handling of errors that reach the plugin.
     */
    fun stopRecording() = RxJavaPlugins.setErrorHandler(null)

    /** The screen shown on top in [main]. */
    fun top(main: MainActivity) = main.supportFragmentManager.fragments.lastOrNull { it.isAdded && !it.isHidden && !it.isRemoving }

    /**
     * Keeps the last value get returned while waitFor checks it, so the value returned is the
     * non-null one that ended the wait.
     */
    fun <T> waitForValue(what: String, get: () -> T?): T {
        var value: T? = null
        waitFor(what = what) { get().also { value = it } != null }
        return value!!
    }

    /** The title and the url loaded in the web view of a page [page] shows. */
    fun webPage(page: View): Pair<String, String?> =
        page.findViewById<TextView>(R.id.tv_title).text.toString() to shadowOf(findWebView(page)!!).lastLoadedUrl

    /**
     * Depth-first search: the view itself if it is a WebView, else the first WebView among its
     * children in order; null when there is none.
     */
    private fun findWebView(v: View): WebView? = v as? WebView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { findWebView(g.getChildAt(it)) }.firstOrNull() }
}

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * Login data is deleted after the activity starts, so LoginFragment opens for a logged-out
     * user.
     */
    private val main = AppTestSupport.startMain().also { DataCenter.deleteLoginDataInfo() }
    private val login = AppTestSupport.open(main, LoginFragment())
    private val root get() = login.view!!
    /**
     * Property initializers run in order, so errors are recorded only from here on, after the
     * screen has opened.
     */
    private val crashes = EntrySteps.recordCrashes()

    @After
    fun stop() = EntrySteps.stopRecording()

    @Test
    fun wrongPasswordIsRejectedThenTheRightOneEnters() {
        EntrySteps.logIn(login, "13800000000", "654321")
        // The refusal keeps the user on the login screen: no activity starts and no login is
        // saved.
        assertEquals("手机号或密码错误", EntrySteps.waitForValue("the refusal") { ShadowToast.getTextOfLatestToast() })
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(main.isFinishing || DataCenter.instance.isLogin())

        advance(500)
        root.et_password.setText("123456")
        root.btn_login.performClick()
        EntrySteps.waitForEntry(main)
        // The stub user 13800000000 with password 123456 has uid "1".
        assertEquals("1", DataCenter.instance.uid)
        assertTrue(DataCenter.instance.isLogin())
    }

    @Test
    fun confirmIsEnabledOnlyWhileBothFieldsAreFilledInEitherOrder() {
        // The password is filled first to show the order doesn't matter; clearing either field
        // disables the button again.
        root.et_password.setText("654321")
        root.et_phone.setText("13800000000")
        assertTrue(root.btn_login.isEnabled)
        root.et_phone.setText("")
        assertFalse(root.btn_login.isEnabled)
    }

    @Test
    fun phoneNumberIsCheckedBeforeForgetOrCodeAndLeavingStopsTheCountdown() {
        advance(1000)
        click(root, "忘记密码？")
        // An empty phone is refused before any other check.
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast())
        // Ten digits, one short of a valid number, so it is refused as malformed.
        root.et_phone.setText("2380000000")
        advance(500)
        click(root, "忘记密码？")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        root.et_phone.setText("13800000000")
        advance(500)
        click(root, "忘记密码？")
        waitFor(what = "ForgetFragment") { EntrySteps.top(main) is ForgetFragment }

        main.onBackPressed()
        waitFor(what = "back to login") { EntrySteps.top(main) === login }
        click(root, "还没有账号？去注册")
        advance(1000)
        // Eleven digits but starting with 12, and still refused, so the check looks at more than
        // length.
        root.et_phone.setText("12345678901")
        click(root, "获取验证码")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // A refused number starts no countdown, so the code button stays enabled.
        assertTrue(root.tv_forget_or_code.isEnabled)
        // Leaving while the code's countdown runs.
        root.et_phone.setText("13900001602")
        advance(500)
        click(root, "获取验证码")
        assertEquals("(60)s后重新获取", root.tv_forget_or_code.text.toString())
        // Closing register mode during the countdown gives 忘记密码 back.
        root.iv_right.performClick()
        advance(2500)
        // After leaving register mode mid-countdown, the label must read 忘记密码？ and be enabled, so
        // the countdown stopped writing into it.
        assertEquals("忘记密码？" to true, root.tv_forget_or_code.text.toString() to root.tv_forget_or_code.isEnabled)
        click(root, "还没有账号？去注册")
        advance(1000)
        click(root, "获取验证码")
        // Back press while the countdown runs; the test then expects no Rx error from the
        // countdown after the screen has gone.
        main.onBackPressed()
        advance(1500)
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun agreementOpensTheAboutPage() {
        // Nothing on screen shows when the about answer has filled the link's url.
        val url = LoginFragment::class.java.getDeclaredField("url").apply { isAccessible = true }
        // url is private in LoginFragment, so it is read by reflection; the wait ends once it
        // differs from its empty start.
        waitFor(what = "the about answer") { url.get(login) != "" }
        val text = root.tv_copyright.text as Spanned
        text.getSpans(0, text.length, ClickableSpan::class.java).single().onClick(root.tv_copyright)
        val page = EntrySteps.waitForValue("the agreement page") { (EntrySteps.top(main) as? BaseUrlFragment)?.view }
        // The agreement page sits beside the api path on the stub server.
        assertEquals("用户协议" to AppTestSupport.server.baseUrl().replace("api/", "page/agreement.html"), EntrySteps.webPage(page))
    }
}
