/*
 * Callback contract reporting, per M3u8File, either the parsed M3u8 entries or an error.
 */
package com.zendarel.m3u8.listener

import com.zendarel.m3u8.bean.M3u8
import com.zendarel.m3u8.bean.M3u8File

interface OnM3u8InfoListener {

    fun onError(m3u8File: M3u8File, e: Throwable)

    fun onSuccess(m3u8File: M3u8File, infos: List<M3u8>)

}
