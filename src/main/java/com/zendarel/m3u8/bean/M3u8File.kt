package com.zendarel.m3u8.bean

/**
 * One download task; onlyId is its unique key. Stored as JSON in the task list under M3u8Config.m3u8Path.
 */
data class M3u8File(var url: String = "",
                    var onlyId: String = "",
                    var id: Int = 0,
                    var m3u8VideoName: String = "",
                    var state: Int = M3u8State.STETE_NON)
