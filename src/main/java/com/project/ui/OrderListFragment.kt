/*
 * Shows one order type's paged order list inside a parent OrderFragment. The type arrives through
 * instance() as a Bundle argument and is read back by getExtrasData. From there it goes to the
 * adapter, to every list request and to the detail screen. reqHttpData hands the base list's
 * current page to requestHttp, which fetches through OrderMethod and passes only pages whose
 * result is "1" to doRightLogic.
 */
package com.project.ui

import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.common.request.CommonSubscriber
import com.common.utils.ViewUtils
import com.project.http.entity.OrderDetailData
import com.project.http.entity.OrderListResponse
import com.project.http.method.OrderMethod
import project.leo.com.common.R

class OrderListFragment : BaseListFragment<OrderDetailData, OrderItemAdapter, BaseView, BasePresenter<BaseView>>() {

    private  var type:String=""


    companion object {
        /**
         * The Bundle key must match the one getExtrasData reads back; if the key is missing there,
         * type becomes an empty string.
         */
        fun instance(type:String): OrderListFragment= OrderListFragment().apply {
            val bundle=Bundle()
            bundle.putString("RESULT_DATA",type)
            arguments=bundle
        }
    }

    override fun getExtrasData(bundle: Bundle) {
        type=bundle.getString("RESULT_DATA") ?: ""
    }

    override fun setLoadHolder() {
       configLoadSir(smartRefreshLayout!!,mLoadSir)
    }

    override fun initAdapter()=OrderItemAdapter(_mActivity,type)

    override fun reqHttpData() {
       requestHttp(mPageIndex,"","")
    }

    override fun doLogicFunc() {
       super.doLogicFunc()
       setTitle("订单")
        // The parent must be an OrderFragment or the cast throws; the tapped row's o_id and this
        // fragment's type open OrderDetailFragment.
        mCommonAdapter.setOnItemClickListener { adapter, view, position ->
            (parentFragment as OrderFragment).start(OrderDetailFragment.instance(type,(adapter.data[position] as OrderDetailData).o_id))
        }

        recyclerView.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                  outRect?.apply {
                      // Every row gets 10dp insets on the left and right and 12dp above; the
                      // bottom offset is not changed.
                      left=ViewUtils.dp2px(10f).toInt()
                      right=ViewUtils.dp2px(10f).toInt()
                      top=ViewUtils.dp2px(12f).toInt()
                  }
            }
        })
    }


    // curType 与当前类型不一致时直接返回，不申请数据
    fun requestHttp(page: Int,stardate:String,enddate:String,curType: String=this.type) {
        // curType defaults to this.type, so calls that omit it always go through; with type "A", a
        // call passing "B" returns before any request is made.
        if (curType != type) return

            val subscriber = CommonSubscriber<OrderListResponse>(object : CommonSubscriber.SubscriberListener<OrderListResponse> {
                override fun onNext(t: OrderListResponse?) {
                    dismissProgressDialog()
                    // A null response or any result other than "1" only closes the dialog, and the
                    // page data is dropped.
                    if (t?.result.equals("1")) {
                        doRightLogic(t?.data)
                    }
                }
                override fun onError(e: String?, code: Int?) {
                    dismissProgressDialog()
                }
            })
            OrderMethod().getOrderList(type,page, stardate,enddate,subscriber)
            // The subscriber is added to disposeManager; when disposeManager is null, this call is
            // skipped and the subscriber is not tracked.
            disposeManager?.addDispose(subscriber)

    }


    override fun getResourceId(): Int =R.layout.layout_refresh

    override fun createPresenterInstance(): Nothing? {
        return null
    }
}
