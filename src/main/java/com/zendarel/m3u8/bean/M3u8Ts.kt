package com.zendarel.m3u8.bean

/**
 * 单个ts文件信息类
 */
data class M3u8Ts(var urlPath: String = "",                     //下载路径包括http(s)
              var seconds: Float = 0.0f,                         //ts播放时长
              var position: Int = 0) {                           //ts文件位置

    fun getFileName(): String {
        // A trailing slash gives an empty name.
        val list = urlPath.split("/")
        return list[list.size - 1]
    }

    val name: String get() {
        // The extension comes from the file name alone, so dots in the host or path don't count.
        val list = getFileName().split(".")

        return if (list.size == 1) {
            String.format("%05d", position)
        } else {
            // Position 7 with a url ending in .ts gives 00007.ts; zero padding keeps names in
            // playback order.
            String.format("%05d.%s", position, list[list.size - 1])
        }
    }
}
