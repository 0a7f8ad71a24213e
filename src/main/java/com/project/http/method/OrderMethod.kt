/*
 * Wraps member order endpoints: each method computes the user token from the current uid and sends
 * it with the uid and its own arguments. The requests go through UserMethod.instance rather than
 * this class's apiService, so the OrderMethod proxy built in Holder is created but these calls use
 * UserMethod's proxy.
 */
package com.project.http.method

import com.common.request.CommonParamsInterceptor
import com.common.utils.Md5Utils
import com.project.http.DataCenter
import com.project.http.entity.OrderDetailResponse
import com.project.http.entity.OrderListResponse
import com.project.http.entity.StatusResponse
import com.garmeto.http.ApiService

import io.reactivex.Observer

class OrderMethod : BaseMethods() {


    var apiService: ApiService

    init {
        apiService = mRetrofit().create(ApiService::class.java)
    }

    companion object {

        val instance: ApiService
            get() = Holder.orderMethod.apiService
    }

    private object Holder {
        val orderMethod: OrderMethod = OrderMethod()
    }

    //会员订单
    fun getOrderList(type: String, page: Int, stardate:String,enddate:String,observer: Observer<OrderListResponse>) {
        // uid is read from DataCenter at call time, so a switch of user between calls is picked
        // up; the token is the MD5 of uid plus SECURITYCODE.
        val md5Code = Md5Utils.getMd5Code(DataCenter.instance.uid + CommonParamsInterceptor.SECURITYCODE)
        // page is sent as its decimal string, for example 2 becomes "2"; the start and end dates
        // are passed as given.
        toSubscribe(UserMethod.instance.getOrderList(DataCenter.instance.uid, md5Code, type, page.toString(),stardate,enddate), observer)
    }

    // 会员订单详情
    fun getOrderDetail(oid: String, observer: Observer<OrderDetailResponse>) {
        val md5Code = Md5Utils.getMd5Code(DataCenter.instance.uid + CommonParamsInterceptor.SECURITYCODE)
        toSubscribe(UserMethod.instance.getOrderDetail(DataCenter.instance.uid, md5Code, oid), observer)
    }

    // 接单
    fun receiveOrder(oid: String, observer: Observer<StatusResponse>) {
        val md5Code = Md5Utils.getMd5Code(DataCenter.instance.uid + CommonParamsInterceptor.SECURITYCODE)
        toSubscribe(UserMethod.instance.receiveOrder(DataCenter.instance.uid, md5Code, oid), observer)
    }

    // 确认完成
    fun confirmOrder(oid: String, observer: Observer<StatusResponse>) {
        val md5Code = Md5Utils.getMd5Code(DataCenter.instance.uid + CommonParamsInterceptor.SECURITYCODE)
        toSubscribe(UserMethod.instance.confirmOrder(DataCenter.instance.uid, md5Code, oid), observer)
    }
}
