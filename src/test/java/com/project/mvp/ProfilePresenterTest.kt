/*
 * Drives the user and feedback presenters through two small fragments that only record what the
 * presenters report back, under Robolectric. Each presenter call is wrapped in inDialog, which
 * expects a progress dialog to be showing right after the call and then waits for it to close. So
 * every request the tests make must run asynchronously and end by closing its dialog. The tests
 * then check the recorded results and the latest toast text. MainActivity is started lazily once
 * per test instance, and the picture is copied into its files directory the first time a test
 * reads it.
 */
package com.project.mvp

import android.app.Dialog
import com.common.base.BaseFragment
import com.project.AppTestSupport
import com.project.AppTestSupport.waitFor
import com.project.http.DataCenter
import com.project.http.entity.LoginData
import com.project.ui.MainActivity
import com.video.project.flyyan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A profile screen, as a view of UserPresenterImpl: BaseFragment attaches the presenter to it. */
class UserScreen : BaseFragment<Contract.UserInfoView, Contract.UserInfoPresenter>(), Contract.UserInfoView {
    /**
     * Every returnResult call appends a (type, success) pair, so the list keeps the reports in
     * arrival order; the tests compare it whole.
     */
    val results = ArrayList<Pair<Int, Boolean>>()
    /**
     * Throws if read before mPresenter is set, so it is read only after the screen has been
     * opened.
     */
    val presenter get() = mPresenter!!
    override fun createPresenterInstance() = UserPresenterImpl()
    override fun getResourceId() = R.layout.base_layout_empty
    override fun doLogicFunc() {}
    override fun returnResult(type: Int, isSuccess: Boolean) {
        results += type to isSuccess
    }
}

/** A feedback screen, as a view of FeedbackPresenterImpl. */
class FeedbackScreen : BaseFragment<Contract.FeedbackView, Contract.FeedbackPresenter>(), Contract.FeedbackView {
    /**
     * Null until the presenter first calls returnResult; a later report overwrites an earlier one.
     */
    var version: String? = null
    val presenter get() = mPresenter!!
    override fun createPresenterInstance() = FeedbackPresenterImpl()
    override fun getResourceId() = R.layout.base_layout_empty
    override fun doLogicFunc() {}
    override fun returnResult(version: String) {
        this.version = version
    }
}

@RunWith(RobolectricTestRunner::class)
class ProfilePresenterTest {
    private val main: MainActivity by lazy { AppTestSupport.startMain() }
    /**
     * File.copyTo without overwrite throws if photo.png already exists; the lazy delegate runs the
     * copy at most once per test instance.
     */
    private val picture by lazy { File("stubs/server/media/poster.png").copyTo(File(main.filesDir, "photo.png")) }

    /**
     * The most recent dialog shown by any code; inDialog and the assertions rely on the progress
     * dialog being that one.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Runs [call] and waits until the progress dialog it shows has closed again. */
    private fun inDialog(call: () -> Unit) {
        call()
        // Checked as soon as the call returns, so the dialog must already be showing and must not
        // have been closed synchronously.
        assertTrue(dialog().isShowing)
        waitFor(what = "the dialog to close") { !dialog().isShowing }
    }

    /**
     * Null when no toast has been shown yet.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun savesProfileAndSendsFeedback() {
        DataCenter.saveLoginDataInfo(LoginData("1"))
        val user = AppTestSupport.open(main, UserScreen())
        inDialog { user.presenter.saveSchool("清华大学", "计算机系", "软件工程", "1班") }
        inDialog { user.presenter.updateUserAddress("北京", "北京市", "海淀区") }
        inDialog { user.presenter.updateUserInfo(UserPresenterImpl.UserNickname, "小明") }
        // The avatar: compressed, uploaded, then its address saved like the other fields.
        inDialog { user.presenter.updateUserInfo(UserPresenterImpl.UserImg, picture.path) }
        // One report per call, in call order, every one a success; the toast is checked only after
        // all four calls.
        assertEquals(listOf(8 to true, 4 to true, 1 to true, 0 to true), user.results)
        assertEquals("修改成功", toast())

        val feedback = AppTestSupport.open(main, FeedbackScreen())
        // Two image paths, both naming the same copied file, go with the content and the type.
        inDialog { feedback.presenter.create(listOf(picture.path, picture.path), "播放卡顿", "建议") }
        assertEquals("提交成功", toast())
        feedback.presenter.getVersion()
        // getVersion is not wrapped in inDialog; the test only waits for returnResult to set the
        // version.
        waitFor(what = "the version") { feedback.version == "1.0.1" }
    }

    @Test
    fun failuresCloseTheDialogAndReportNoSuccess() {
        DataCenter.deleteLoginDataInfo()
        val user = AppTestSupport.open(main, UserScreen())
        // The server refuses a user that is not logged in.
        inDialog { user.presenter.saveSchool("清华大学", "计算机系", "软件工程", "1班") }
        // The refused request still reports exactly once, with success false.
        assertEquals(listOf(8 to false), user.results)
        DataCenter.saveLoginDataInfo(LoginData("1"))
        // A path that names no file: the test expects the failure toast with no dialog left
        // showing.
        user.presenter.updateUserInfo(UserPresenterImpl.UserImg, File(main.filesDir, "gone.png").path)
        assertFalse(dialog().isShowing)
        assertEquals("图片上传失败", toast())
        // Still only the saveSchool report, so the failed avatar must not call returnResult.
        assertEquals(1, user.results.size)
    }

    @Test
    fun feedbackStopsAtABadImageAndStartsOverOnRetry() {
        DataCenter.saveLoginDataInfo(LoginData("1"))
        val feedback = AppTestSupport.open(main, FeedbackScreen())
        // The second path is missing, so the submission is expected to fail after the first image.
        inDialog { feedback.presenter.create(listOf(picture.path, File(main.filesDir, "gone.png").path), "播放卡顿", "建议") }
        assertEquals("图片上传失败", toast())
        // A new submission starts from the first image, with nothing left over from the failed one.
        inDialog { feedback.presenter.create(listOf(picture.path), "播放卡顿", "建议") }
        assertEquals("提交成功", toast())
        // Content of a single space counts as empty: the expected toast asks for content, and the
        // dialog must end closed.
        inDialog { feedback.presenter.create(emptyList(), " ", "建议") }
        assertEquals("请输入反馈内容", toast())
        assertFalse(dialog().isShowing)
    }
}
