package com.zendarel.m3u8.listener

import com.zendarel.m3u8.bean.M3u8File
import java.util.LinkedList

/**
 * Told, on the main thread, that tasks were deleted.
 */
interface OnM3u8DeleteListener {

    fun onDelete(file: M3u8File)

    fun onDelete(files: LinkedList<M3u8File>)

}
