/*
 * Sets up process-wide libraries once, when the app starts: toasts, the request manager, LoadSir
 * page states with loading as the default, the default Realm database and the M3u8 download
 * settings. Realm.init must run before the configuration is built and set as the default.
 */
package com.project.ui

import com.common.base.LoadingCallback
import com.common.request.RequestManager
import com.common.request.uploadfile.compress.FileUtil
import com.common.utils.AppUtils
import com.common.utils.ContextUtils
import com.zendarel.m3u8.M3u8Config
import com.hjq.toast.ToastUtils
import com.kingja.loadsir.core.LoadSir
import com.project.widget.loadsir.ErrorCallback
import com.project.widget.loadsir.TimeoutCallback
import io.realm.Realm
import io.realm.RealmConfiguration
import java.io.File

/**
 *    desc   : 主Application
 */
class MainApplication : ContextUtils() {
    override fun onCreate() {
        super.onCreate()
        ToastUtils.init(this)
        RequestManager.instance.init()
        LoadSir.beginBuilder()
            .addCallback(ErrorCallback())
            .addCallback(LoadingCallback())
            .addCallback(TimeoutCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .commit()
        Realm.init(this)
        val configuration = RealmConfiguration.Builder()
            .name("flyYan.realm")
            .deleteRealmIfMigrationNeeded()
            .schemaVersion(100)
            .build()
        // Later calls to Realm.getDefaultInstance use this file name and schema version.
        Realm.setDefaultConfiguration(configuration)
        initM3u8Config()
    }

    private fun initM3u8Config() {
        // Downloads are stored in an m3u8Downloader folder inside the cache directory returned by
        // FileUtil.
        val m3u8Path = FileUtil.getCacheDirectory(this, true).path + "/m3u8Downloader"
        val format = String.format("%s%s%s%s%s%s%s%s%s", m3u8Path, File.separator,
            "Android", File.separator, "data", File.separator, AppUtils.getPackageName(), File.separator, "M3u8")
        M3u8Config.context = applicationContext // 上下文
        M3u8Config.connTimeout = 30000 // 连接超时会时间
        M3u8Config.readTimeout = 60000 // 读超时会时间
        M3u8Config.threadCount = 3 // 下载线程数
        M3u8Config.m3u8Path = m3u8Path
    }

}
