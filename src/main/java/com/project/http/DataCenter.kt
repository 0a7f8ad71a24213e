/*
 * Holds the user id in one shared instance, reached through instance. Each assignment is also
 * written to local storage through SPUtils under USERID, and an empty in-memory value is read back
 * from that storage. isLogin reports whether the resulting id is non-empty.
 */
package com.project.http

import com.common.utils.EmptyUtils
import com.common.utils.SPUtils
import com.common.utils.StringUtils
import com.project.http.entity.LoginData

class DataCenter {
    var uid: String = ""
        set(value) {
            field = value
            //存到本地
            SPUtils.setShareString(USERID, value)
        }
        get() {
            // An empty field, as on a new instance, falls back to the stored id, so isLogin can be
            // true before saveLoginDataInfo runs.
            if (EmptyUtils.isEmpty(field)) {
                //如果为空
                return SPUtils.getShareString(USERID)
            } else {
                return StringUtils.nullToStr(field)
            }
        }
    //是否登陆
    fun isLogin(): Boolean {
        return EmptyUtils.isNotEmpty(uid)
    }

    //单例 kotlin写法
    private object Holder {
        val instance = DataCenter()
    }

    companion object {
        val instance: DataCenter
            get() = DataCenter.Holder.instance
        val USERID = "USERID"
        var type = 0
        //保存登录信息到本地
        fun saveLoginDataInfo(bean: LoginData) {
            instance.uid = bean.uid
            SPUtils.setShareString(USERID, bean.uid)
        }
        //删除本地登录信息
        fun deleteLoginDataInfo() {
            // Both the field and the stored value become empty, so the getter's fallback also
            // yields empty and isLogin turns false.
            instance.uid = ""
            SPUtils.setShareString(USERID, "")
        }

    }
}
