/*
 * Wraps shared endpoints (image upload, ads, login message) as calls that build the request and
 * hand the resulting Observable to toSubscribe with the caller's observer. A single CommonMethod
 * is created in the private Holder object on first use of instance, and instance hands out that
 * object's ApiService, so every call shares one Retrofit proxy.
 */
package com.project.http.method

import com.common.request.CommonParamsInterceptor
import com.common.request.uploadfile.UploadFileManager
import com.common.utils.Md5Utils
import com.project.http.DataCenter
import com.project.http.entity.AdsResponse
import com.project.http.entity.ShareResponse
import com.project.http.entity.StringResponse
import com.garmeto.http.ApiService

import io.reactivex.Observer
import okhttp3.RequestBody

import java.io.File

class CommonMethod : BaseMethods() {
    var apiService: ApiService = mRetrofit().create(ApiService::class.java)

    fun uploadPicture(picture: File, subscriber: Observer<StringResponse>) {
        val map = HashMap<String, RequestBody>()
        val uid = DataCenter.instance.uid
        // The token is the MD5 of the user id joined with CommonParamsInterceptor.SECURITYCODE,
        // the same rule the order and user calls use.
        val md5Code = Md5Utils.getMd5Code(uid + CommonParamsInterceptor.SECURITYCODE)
        UploadFileManager.addFormParams(map, "uid", uid)
        UploadFileManager.addFormParams(map, "token", md5Code)
        UploadFileManager.addFormParams(map, "img", "img")
        // The form map and the parts built from picture under the name img are passed to upload
        // together.
        toSubscribe(instance.upload(map, UploadFileManager.files2Parts("img", picture)), subscriber)
    }

    fun getAds(observer: Observer<AdsResponse>,type : String){
        toSubscribe(instance.advertiseInfo(type),observer)
    }

    fun loginMes(observer :Observer<ShareResponse>){
        toSubscribe(instance.loginMes("111"),observer)
    }

    companion object {

        val instance: ApiService
            get() = Holder.commonMethod.apiService
    }

    private object Holder {
        val commonMethod = CommonMethod()
    }
}
