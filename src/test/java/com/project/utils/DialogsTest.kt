/*
 * Covers the app's dialogs in Robolectric: the two-button, one-button and result forms, bottom
 * item sheets, and the loading dialogs. Each test shows a dialog on the main activity, lets
 * pending work run in root() before reading the dialog's window, and then checks the texts it
 * shows, the buttons that close it, and that back does not close a dialog that cannot be
 * cancelled. Two tests rebuild dialogs from saved fragment state through their empty constructors,
 * checking that texts, icon and items survive.
 */
package com.project.utils

import android.support.v4.app.DialogFragment
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.common.widget.BaseCommonDialog
import com.common.widget.BottomDialogFragment
import com.common.widget.LoadingDialog
import com.project.AppTestSupport
import com.project.AppTestSupport.advance
import com.project.AppTestSupport.click
import com.project.AppTestSupport.visibleTexts
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.widget.CommonDialog
import com.project.widget.ResultDialog
import com.video.project.flyyan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A screen with no presenter, for the progress dialog every screen has. */
class PlainScreen : BaseNormalFragment() {
    override fun getResourceId() = R.layout.base_layout_empty
    override fun doLogicFunc() {}
}

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * Lazy, so each test starts its own main activity on first use.
     */
    private val main by lazy { AppTestSupport.startMain() }

    /**
     * Advancing first lets the show transaction commit, so the dialog and its window exist before
     * they are read.
     */
    private fun root(dialog: DialogFragment): View {
        advance(20)
        return dialog.dialog!!.window!!.decorView
    }

    /**
     * Both are required: a dismissed dialog may still report one of them.
     */
    private fun isOpen(dialog: DialogFragment) = dialog.isAdded && dialog.dialog?.isShowing == true

    @Test
    fun dialogFormsShowTheirTextsAndCloseOnTheirButtons() {
        val taps = ArrayList<String>()
        val ask = DialogUtils.showBaseDialog(main, "提示", "是否清空播放历史", "放弃", "清空", View.OnClickListener { taps += "清空" })
        // The two-button form keeps the default type, which hides the title.
        assertEquals(listOf("是否清空播放历史", "放弃", "清空"), visibleTexts(root(ask)))
        click(root(ask), "清空")
        assertFalse(isOpen(ask))
        // The one-button form shows its title.
        val sure = DialogUtils.showBaseDialog(main, "提示", "已清空", "知道了")
        assertEquals(listOf("提示", "已清空", "知道了"), visibleTexts(root(sure)))
        click(root(sure), "知道了")
        assertFalse(isOpen(sure))
        val result = DialogUtils.showResultDialog(main, "提交成功", "感谢反馈", R.mipmap.icon_checked, false,
            View.OnClickListener { taps += "确定" })
        assertEquals(listOf("提交成功", "感谢反馈", "确定"), visibleTexts(root(result)))
        // Not cancelable from outside: the back key is swallowed too.
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) result.dialog!!.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        assertTrue(isOpen(result))
        click(root(result), "确定")
        assertFalse(isOpen(result))
        // Each listener fired once, in the order its button was tapped.
        assertEquals(listOf("清空", "确定"), taps)
    }

    @Test
    fun dialogsTheSystemRebuildsShowWhatTheyShowedBefore() {
        val fm = main.supportFragmentManager
        // With no listener, the button still has to close the dialog.
        val ask = DialogUtils.showBaseDialog(main, "提示", "是否清空播放历史", "放弃", "清空", null)
        val result = DialogUtils.showResultDialog(main, "提交成功", "感谢反馈", R.mipmap.icon_checked, false)
        advance(20)
        // As after a restart: the empty constructor and the state the shown dialog saved.
        val askAgain = CommonDialog().apply { setInitialSavedState(fm.saveFragmentInstanceState(ask)) }
        val resultAgain = ResultDialog().apply { setInitialSavedState(fm.saveFragmentInstanceState(result)) }
        ask.dismiss()
        result.dismiss()
        // Showing them again under new tags stands in for the system re-adding the rebuilt
        // fragments.
        askAgain.show(fm, "tips")
        resultAgain.show(fm, "result")
        assertEquals(listOf("是否清空播放历史", "放弃", "清空"), visibleTexts(root(askAgain)))
        assertEquals(listOf("提交成功", "感谢反馈", "确定"), visibleTexts(root(resultAgain)))
        // The icon resource survives the rebuild, not only the texts.
        assertEquals(R.mipmap.icon_checked, shadowOf(root(resultAgain).findViewById<ImageView>(R.id.iv_result).drawable).createdFromResId)
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) resultAgain.dialog!!.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        assertTrue(isOpen(resultAgain))
        click(root(askAgain), "放弃")
        assertFalse(isOpen(askAgain))
    }

    @Test
    fun bottomDialogsReportTheTappedItem() {
        var tapped = -1
        val bottom = BottomDialogFragment()
        bottom.clickBack = object : BottomDialogFragment.ClickBack {
            override fun itemClick(itemId: Int) {
                tapped = itemId
            }
        }
        // Items added after show still appear, with the cancel row last.
        bottom.show(main.supportFragmentManager, "2")
        bottom.addItem(7, "播放")
        bottom.addItem(9, "删除")
        assertEquals(listOf("播放", "删除", "取消"), visibleTexts(root(bottom)))
        click(root(bottom), "删除")
        // The listener receives the id given to addItem, not the row's position.
        assertEquals(9, tapped)
        assertFalse(isOpen(bottom))

        val common = BaseCommonDialog.newInstance(main)
        common.addItem("举报")
        common.show(main.supportFragmentManager, "common")
        // Setting the cancel text after show still relabels the cancel row.
        common.setCancelText("关闭")
        advance(20)
        click(root(common), "举报")
        // Tapping an item with no listener set shows the item text as a toast.
        assertEquals("举报", ShadowToast.getTextOfLatestToast())
        click(root(common), "关闭")
        assertFalse(isOpen(common))
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun aBottomItemDialogTheSystemRebuildsKeepsItsItemsAndTexts() {
        val fm = main.supportFragmentManager
        val common = BaseCommonDialog.newInstance(main)
        common.addItem("举报")
        common.setCancelText("关闭")
        // Tapping outside is turned off; after the rebuild, back must be swallowed as well.
        common.setCanceledOnTouchOutside(false)
        common.show(fm, "common")
        advance(20)
        // As after a restart: the empty constructor and the state the shown dialog saved.
        val again = BaseCommonDialog().apply { setInitialSavedState(fm.saveFragmentInstanceState(common)) }
        common.dismiss()
        again.show(fm, "common")
        assertEquals(listOf("举报", "关闭"), visibleTexts(root(again)))
        // An item's text takes the dimen's size in px, on a dense screen too.
        assertEquals(main.resources.getDimension(R.dimen.sp_15), AppTestSupport.textView(root(again), "举报").textSize, 0f)
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) again.dialog!!.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
        assertTrue(isOpen(again))
        click(root(again), "举报")
        assertEquals("举报", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun loadingDialogsShowAndDismiss() {
        val screen = AppTestSupport.open(main, PlainScreen())
        // Two rounds check that the progress dialog can be shown again after it is dismissed.
        for (round in 1..2) {
            screen.showProgressingDialog()
            // The progress dialog is read from Robolectric's record of the most recent dialog.
            val progress = ShadowDialog.getLatestDialog()
            assertTrue(progress.isShowing)
            screen.dismissProgressDialog()
            assertFalse(progress.isShowing)
        }
        val loading = LoadingDialog(main)
        loading.show()
        assertTrue(loading.isShowing)
        loading.dismiss()
        assertFalse(loading.isShowing)
    }
}
