/*
 * Walks an order list and an order detail screen against the stub server's orders. It switches
 * status tabs, filters by a date range, opens an order, dials its phone number and moves the order
 * from waiting to done. Views come from the Kotlin synthetic accessors of the two layouts. list
 * looks up the fragment of the visible tab on each call, since every tab holds its own list
 * fragment. Because the screens load asynchronously, each check after a tap waits for the expected
 * texts instead of asserting at once.
 */
package com.project.ui

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.project.AppTestSupport
import com.project.AppTestSupport.click
import com.project.AppTestSupport.visibleTexts
import com.project.AppTestSupport.waitFor
import com.project.http.DataCenter
import com.project.http.entity.LoginData
import com.project.ui.tabcommon.EntrySteps.waitForValue
import kotlinx.android.synthetic.main.fragment_order.view.*
import kotlinx.android.synthetic.main.fragment_order_detail.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OrderTest {
    /**
     * False for a null view, so waiting on a list that doesn't exist yet just keeps waiting.
     */
    private fun shows(v: View?, vararg texts: String) = v != null && visibleTexts(v).containsAll(texts.toList())

    /** The list of the tab shown. */
    private fun list(orders: OrderFragment) = orders.childFragmentManager.fragments.firstOrNull { it is OrderListFragment && it.userVisibleHint }?.view

    /** Taps [field] and sets the date in the picker it opens. */
    private fun pickDate(field: View, year: Int, month: Int, day: Int) {
        field.performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so May, passed as 5, becomes 4.
        picker.updateDate(year, month - 1, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Moves time on so the chosen date reaches the field before the next step.
        AppTestSupport.advance(600)
    }

    @Test
    fun listsFiltersByDateAndTakesAnOrderThroughItsStates() {
        val main = AppTestSupport.startMain()
        // Login is saved after MainActivity starts but before the order screen opens, so that
        // screen opens logged in.
        DataCenter.saveLoginDataInfo(LoginData("1"))
        val orders = AppTestSupport.open(main, OrderFragment.instance(0))
        val v = orders.view!!
        // Orders 1001 and 1002 wait (paid 05-01 09:30 and 05-03 13:10), 1005 is done (paid 05-09 18:00).
        waitFor(what = "the waiting orders") { shows(v.indicator, "待接单", "已接单", "待完善", "已完成") && shows(list(orders), "2019-05-01 09:30", "2019-05-03 13:10") }
        click(v.indicator, "已完成")
        waitFor(what = "the done tab") { shows(list(orders), "2019-05-09 18:00", "已完成") }
        click(v.indicator, "待接单")
        waitFor(what = "the waiting tab") { shows(list(orders), "2019-05-01 09:30") }

        pickDate(v.tv_start_time, 2019, 5, 2)
        pickDate(v.tv_end_time, 2019, 5, 31)
        // The fields show the chosen dates as year-month-day.
        assertTrue(shows(v, "2019-05-02", "2019-05-31"))
        v.tv_search.performClick()
        // The range 05-02 to 05-31 keeps 1002, paid 05-03, and drops 1001, paid 05-01.
        waitFor(what = "the filtered list") { shows(list(orders), "2019-05-03 13:10") && !shows(list(orders), "2019-05-01 09:30") }

        click(list(orders)!!, "2019-05-03 13:10")
        // Opening an order puts OrderDetailFragment on top; waitForValue yields its view once it
        // is there.
        val detail = waitForValue("the order") { (com.project.ui.tabcommon.EntrySteps.top(main) as? OrderDetailFragment)?.view }
        waitFor(what = "the order's details") { shows(detail, "待接单", "油烟机清洗", "电话：13800000002", "马上接单") }
        detail.tv_phone.performClick()
        val dialog = waitForValue("the dial dialog") { ShadowDialog.getLatestDialog()?.window?.decorView?.takeIf { shows(it, "您可以拨打电话：13800000002") } }
        click(dialog, "拨打")
        // nextStartedActivity consumes the recorded intent; ACTION_DIAL opens the dialer with the
        // number rather than placing the call.
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertTrue(dial.dataString!!.endsWith("13800000002"))

        // Each step taps the action the order shows and expects the next one: 马上接单 leads to 确认完成,
        // and 确认完成 leaves no visible button, written as null.
        for ((action, after) in listOf("马上接单" to "确认完成", "确认完成" to null)) {
            AppTestSupport.advance(600)
            assertEquals(action, detail.btn_order.text.toString())
            detail.btn_order.performClick()
            val loading = ShadowDialog.getLatestDialog()
            assertTrue(loading.isShowing)
            // The dialog closes and the order's new state shows: the next action, none when done.
            waitFor(what = "the order after $action") { !loading.isShowing }
            // takeIf turns a hidden button into null, matching the null expected after the last
            // step.
            assertEquals(after, detail.btn_order.text.toString().takeIf { detail.btn_order.isShown })
        }
    }
}
