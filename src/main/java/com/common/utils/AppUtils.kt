/*
 * Reads facts about the running app and the device from PackageManager: package name, a channel
 * value from manifest meta-data, the version name, and whether one specific package is installed.
 * The no-argument functions get their Context from ContextUtils.getAppContext() and return a fixed
 * fallback when it is null.
 */
package com.common.utils

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import project.leo.com.common.R

object AppUtils {
    /**
     * Get package name
     */
    fun getPackageName(context: Context?): String? {
        if (context == null) {
            return null
        }
        val packageManager = context.packageManager
        // A missing package yields an empty string, whereas a null context yields null, so callers
        // can tell the two cases apart.
        return try {
            packageManager.getPackageInfo(context.packageName, 0).packageName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }
    }

    fun getPackageName(): String? {
        return getPackageName(ContextUtils.getAppContext())
    }

    /**
     * Get channel name
     *
     */
    fun getPacketChannelName(): String {
        var appChannel: String?
        val context: Context = ContextUtils.getAppContext() ?: return "unknown"
        // The app name survives only when getApplicationInfo throws; otherwise the meta-data value
        // replaces it, even if that value is null, and nullToStr then normalizes it.
        appChannel = context.resources.getString(R.string.app_name)
        try {
            val pm = context.packageManager
            val appInfo = pm.getApplicationInfo(
                context.applicationContext.packageName,
                PackageManager.GET_META_DATA
            )
            appChannel = appInfo.metaData.getString("UMENG_CHANNEL")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return StringUtils.nullToStr(appChannel)
    }

    fun getVersionName(): String {
        var versionName: String? = ""
        // No context gives "0.0.0", but a null or empty versionName gives "", so the two failures
        // stay distinguishable.
        val context = ContextUtils.getAppContext() ?: return "0.0.0"
        try {
            versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            if (versionName == null || versionName.isNullOrEmpty()) {
                return ""
            }
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
        }
        return StringUtils.nullToStr(versionName)
    }

    fun isWeixinAvilible(context: Context): Boolean {
        val packageManager = context.packageManager// pack manager
        val packageInfos = packageManager.getInstalledPackages(0)
        if (packageInfos != null) {
            // Linear scan over every installed package for an exact name match, returning on the
            // first hit.
            for (i in packageInfos.indices) {
                val installedPackageName = packageInfos[i].packageName
                if (installedPackageName == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }
}
