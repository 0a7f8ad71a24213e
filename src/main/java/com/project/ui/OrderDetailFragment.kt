/*
 * Shows one order's details and drives its status changes. The arguments from instance are read in
 * getExtrasData. doLogicFunc then sets the title and loads the order, and setViewData fills the
 * views once the load succeeds. The status code held in mType picks the title, the action button's
 * label and what a click on that button sends. receiveOrderHttp and confirmOrderHttp share
 * orderStatusSubscriber, which writes the server's new code back into mType and redraws the
 * button, while the phone rows open a dial prompt instead.
 */
package com.project.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.common.request.CommonSubscriber
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.project.http.entity.OrderDetailData
import com.project.http.entity.OrderDetailResponse
import com.project.http.entity.StatusResponse
import com.project.http.method.OrderMethod
import com.project.manager.glide.ImageLoader
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.widget.CommonDialog
import com.video.project.flyyan.R

import kotlinx.android.synthetic.main.fragment_order_detail.view.*

/**
 * 订单详情
 */
class OrderDetailFragment : BaseNormalFragment() {

    // Status code "1" to "4". It starts as the argument value, is replaced by the loaded order's
    // o_isexp and then by each status answer. Any other value gives no title and no button action.
    private var mType = ""

    // Order id sent with the detail, accept and confirm requests; it is empty when the argument is
    // missing.
    private var mOrderId = ""

    // Derived once from the starting code, so later status changes do not update the title.
    private var mTitle = ""

    companion object {
        /**
         * The value stored under "RESULT_DATA" is read back in getExtrasData as the status code,
         * so the title argument is expected to be "1" to "4".
         */
        fun instance(title: String, orderId: String): OrderDetailFragment {
            val fragment = OrderDetailFragment()
            val bundle = Bundle()
            bundle.putString("RESULT_DATA", title)
            bundle.putString("RESULT_ID", orderId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_order_detail
    }

    override fun getExtrasData(bundle: Bundle) {
        // A missing key falls back to an empty string, which returnTypeTitle turns into an empty
        // title.
        mType = bundle.getString("RESULT_DATA") ?: ""
        mTitle = returnTypeTitle(mType)
        mOrderId = bundle.getString("RESULT_ID") ?: ""
    }

    override fun doLogicFunc() {
        // The title only needs the arguments, so it is set before the views are filled when the
        // request answers.
        setTitle(mTitle)
        requestHttp()
    }

    private fun requestHttp() {
        val subscriber = CommonSubscriber(
            object : CommonSubscriber.SubscriberListener<OrderDetailResponse> {
                override fun onNext(t: OrderDetailResponse?) {
                    dismissProgressDialog()
                    // Only result "1" fills the views. Any other answer or an error leaves the
                    // layout as inflated, with no click listeners attached.
                    if (t?.result == "1") {
                        setViewData(t.data)
                    }
                }

                override fun onError(e: String?, code: Int?) {
                    dismissProgressDialog()
                }

            })
        OrderMethod().getOrderDetail(mOrderId, subscriber)
        // Registered so this subscription is disposed together with the fragment's others.
        disposeManager?.addDispose(subscriber)
    }

    private fun setViewData(data: OrderDetailData?) {
        // 待接单1  已接单2  待完善3  已完成4
        data?.apply {
            ImageLoader.loadNormal(requireView().iv_avatar, data.image)
            requireView().tv_order_name.text = StringUtils.nullToStr(p_name)
            // The server's code replaces the argument's, so the button below follows the loaded
            // order's status.
            mType = data.o_isexp

            // The currency sign is drawn at 0.8 of the text size in front of the price, and a null
            // price shows as 0.00.
            requireView().tv_price.text = (SpannableStringUtils.getBuilder("\uffe5").setProportion(0.8f)
                .append(StringUtils.nullToStr(o_clean_price, "0.00"))).create()
            requireView().tv_name.text = "姓名：${StringUtils.nullToStr(o_realname)}"
            requireView().tv_server_time.text = "服务时间：${StringUtils.nullToStr(c_time)}"
            requireView().tv_guige.text = "规格：${StringUtils.nullToStr(c_pa_name)}"
            requireView().tv_phone.text = "电话：${StringUtils.nullToStr(o_tel)}"
            // The tag holds the bare number that onViewClicked puts into the dialog text and the
            // dial URI.
            requireView().tv_phone.tag = StringUtils.nullToStr(o_tel)
            // The second phone row shows and dials o_tel, just like the first.
            requireView().tv_phone_other.text = "备用电话：${StringUtils.nullToStr(o_tel)}"
            requireView().tv_phone_other.tag = StringUtils.nullToStr(o_tel)
            requireView().tv_address.text = "地址：${StringUtils.nullToStr(o_address)}"

            // Runs after mType is set, so the button matches the loaded status.
            returnTypeTitle()
            attachClickListener(requireView().tv_phone)
            attachClickListener(requireView().tv_phone_other)
        }
    }

    // Maps a status code to its label; for example "2" gives 已接单. Unknown or empty codes give an
    // empty string.
    private fun returnTypeTitle(type: String): String {
        when (type) {
            "1" -> return "待接单"
            "2" -> return "已接单"
            "3" -> return "待完善"
            "4" -> return "已完成"
        }
        return ""
    }

    private fun returnTypeTitle() {
        // The button is shown first, so every code except "4" leaves it visible. An unlisted code
        // keeps whatever label it already had.
        ViewUtils.setViewVisible(true, requireView().btn_order)
        attachClickListener(requireView().btn_order)
        when (mType) {
            "1" -> requireView().btn_order.text = "马上接单"
            "2" -> requireView().btn_order.text = "确认完成"
            "3" -> requireView().btn_order.text = "去完善"
            "4" -> ViewUtils.setViewVisible(false, requireView().btn_order)
        }
    }

    override fun onViewClicked(view: View) {
        // The phone rows open a confirm dialog, and every other attached view is the action
        // button.
        if (view == requireView().tv_phone || view == requireView().tv_phone_other) {
            val commonDialog = CommonDialog.newInstance(_mActivity)
            commonDialog.setCanceledOnTouchOutside(true)
                .setTitleText("提示")
                .setContentText("您可以拨打电话：${view.tag}")
                .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                .setCancelText(getString(project.leo.com.common.R.string.string_cancel))
                .setSubmitText("拨打")
                .setSubmit(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        commonDialog.dismiss()
                        // The number comes from the clicked row's tag, so each row dials its own
                        // stored number.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel: ${view.tag}"))
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        _mActivity.startActivity(intent)
                    }

                }).show(childFragmentManager, "tips")
        } else {
            // Only codes "1" and "2" send a request; a click while the code is "3" or "4" does
            // nothing here.
            when (mType) {
                "1" -> {
                    receiveOrderHttp()
                }

                "2" -> {
                    confirmOrderHttp()
                }
            }
        }
    }

    /*** 接单 */
    private fun receiveOrderHttp() {
        // orderStatusSubscriber closes this dialog on both success and error.
        showProgressingDialog()
        OrderMethod().receiveOrder(mOrderId, orderStatusSubscriber())
    }

    /*** 确认完成 */
    private fun confirmOrderHttp() {
        showProgressingDialog()
        OrderMethod().confirmOrder(mOrderId, orderStatusSubscriber())
    }

    /** Closes the dialog and shows the order's new state from the answer. */
    private fun orderStatusSubscriber() = CommonSubscriber(object : CommonSubscriber.SubscriberListener<StatusResponse> {
        override fun onNext(t: StatusResponse?) {
            dismissProgressDialog()
            if (t?.result == "1") {
                // The returned code drives the button directly. For example, a "2" after accepting
                // relabels it 确认完成 and routes the next click to confirmOrderHttp.
                mType = t.data.status
                returnTypeTitle()
            } else {
                // A failed answer shows its tips text, or an empty toast when the answer is null,
                // and keeps the current code.
                showToastMsg(t?.tips ?: "")
            }
        }

        override fun onError(e: String?, code: Int?) {
            dismissProgressDialog()
        }
    }).also { disposeManager?.addDispose(it) }

}
