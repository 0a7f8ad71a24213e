package com.project.http.method

import com.common.utils.EmptyUtils
import com.common.utils.Md5Utils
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
        map.put("password", Md5Utils.getMd5Code(password ?: ""))
        if (EmptyUtils.isNotEmpty(code)) {
            map.put("code", code ?: "")
        }
        toSubscribe(instance.forget(map), observer)
    }


    fun sendCode(phone :String,observer: Observer<BaseResponse>){
        toSubscribe(instance.sendCode(phone),observer)
    }

}
