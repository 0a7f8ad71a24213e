/*
 * Generic event pairing a string key with any value. The companion's constants name the known
 * keys, and the class is open so it can be subclassed.
 */
package com.common.manager.eventbus

/**
 * mValue is a non-null Any, so every event must carry a payload.
 */
open class ValueEvent constructor(var mKey: String, var mValue: Any) {
    companion object {
        //跳转注册页面
        val IS_GO_REGISTER = "IS_GO_REGISTER"
        val TOKEN_ERROR = "TOKEN_ERROR"
        val NEW_MESSAGE = "NEW_MESSAGE"
        val CHECK_SCHOOL = "CHECK_SCHOOL"
        //修改用户信息
        val UPDATE_USERINFO = "UPDATE_USERINFO"
        val RESET_USERINFO = "RESET_USERINFO"
        //重置定位
        val RESET_LOCATION = "RESET_LOCATION"
        val RESET_BOARDCAST = "RESET_BOARDCAST"
        val RESET_DYNAMIC = "RESET_DYNAMIC"

    }
}
