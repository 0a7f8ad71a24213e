package com.zendarel.m3u8.bean

/**
 * The parsed media playlist of a task: parentUrl is the task's url, tsDirPath where its segments go.
 */
class M3u8(var parentUrl: String = "",
           var tsDirPath: String = "",
           var tsList: List<M3u8Ts> = emptyList())
