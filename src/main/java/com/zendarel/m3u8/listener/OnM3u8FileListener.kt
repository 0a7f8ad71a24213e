/*
 * Callback contract for reporting the outcome of an M3u8File query.
 */
package com.zendarel.m3u8.listener

import com.zendarel.m3u8.bean.M3u8File
import java.util.LinkedList

interface OnM3u8FileListener {

    fun onQueryFile(m3u8s: LinkedList<M3u8File>)

    fun onQueryError(e: Throwable)

}
