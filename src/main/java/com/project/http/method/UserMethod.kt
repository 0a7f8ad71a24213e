/*
 * Wraps account endpoints such as login, password reset, registration and profile edits, passing
 * each Observable to toSubscribe with the caller's observer. The shared ApiService comes from a
 * UserMethod created in Holder on first use, and OrderMethod also sends its requests through this
 * instance. Calls tied to the signed-in user add the uid and an MD5 token of uid plus
 * SECURITYCODE.
 */
package com.project.http.method

import com.common.request.CommonParamsInterceptor
import com.common.utils.EmptyUtils
import com.common.utils.Md5Utils
import com.project.http.DataCenter
import com.project.http.entity.AboutResponse
import com.project.http.entity.BaseResponse
import com.project.http.entity.LoginResponse
import com.project.http.entity.StringResponse
import com.garmeto.http.ApiService

import io.reactivex.Observer

class UserMethod : BaseMethods() {
    var apiService: ApiService = mRetrofit().create(ApiService::class.java)

    companion object {
        val instance: ApiService
            get() = Holder.userMethod.apiService
    }

    private object Holder {
        val userMethod = UserMethod()
    }

    fun login(phone: String, password: String, observer: Observer<LoginResponse>) {
        toSubscribe(instance.login(phone, password), observer)
    }

    fun forget(phone: String, password: String?, code: String?, observer: Observer<StringResponse>) {
        val map = HashMap<String, String>()
        map.put("tel", phone)
        // The password is sent as its MD5 hash, and a null password is hashed as the empty string;
        // login and register pass the password unhashed.
        map.put("password", Md5Utils.getMd5Code(password ?: ""))
        // code is added only when it is non-empty, so the reset request can be sent without it.
        if (EmptyUtils.isNotEmpty(code)) {
            map.put("code", code ?: "")
        }
        toSubscribe(instance.forget(map), observer)
    }


    fun sendCode(phone :String,observer: Observer<BaseResponse>){
        toSubscribe(instance.sendCode(phone),observer)
    }

    fun register(phone: String, code: String, password: String, observer: Observer<BaseResponse>) {
        toSubscribe(instance.register(phone, code, password), observer)
    }

    fun about(observer: Observer<AboutResponse>) {
        toSubscribe(instance.about(), observer)
    }

    fun version(observer: Observer<StringResponse>) {
        toSubscribe(instance.version(), observer)
    }

    // 修改个人资料: the changed fields, sent with uid and token
    fun editUser(fields: Map<String, String>, observer: Observer<BaseResponse>) {
        // Copying into a new HashMap leaves the caller's map untouched, and uid and token then
        // overwrite any keys of the same name in fields.
        val map = HashMap(fields)
        map["uid"] = DataCenter.instance.uid
        map["token"] = Md5Utils.getMd5Code(DataCenter.instance.uid + CommonParamsInterceptor.SECURITYCODE)
        toSubscribe(instance.editUser(map), observer)
    }

    fun feedback(title: String, content: String, imgs: String, observer: Observer<BaseResponse>) {
        val md5Code = Md5Utils.getMd5Code(DataCenter.instance.uid + CommonParamsInterceptor.SECURITYCODE)
        // The uid and token are built the same way as in editUser and are sent alongside the
        // title, content and imgs strings unchanged.
        toSubscribe(instance.feedback(DataCenter.instance.uid, md5Code, title, content, imgs), observer)
    }

}
