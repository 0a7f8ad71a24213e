/*
 * Checks how connectivity broadcasts drive the m3u8 download manager. A file is queued against a
 * local HLS server whose gate holds it back from finishing. Broadcasts then fake Wi-Fi, mobile or
 * no active network, and the file's state is read after each one. The @After stops all downloads
 * so none carries into the next test.
 */
package com.project.manager

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import com.common.utils.SPUtils
import com.project.AppTestSupport
import com.project.AppTestSupport.advance
import com.project.AppTestSupport.waitFor
import com.project.ui.tabmine.download.HlsServer
import com.project.ui.tabmine.download.state
import com.zendarel.m3u8.M3u8Manager
import com.zendarel.m3u8.bean.M3u8File
import com.zendarel.m3u8.bean.M3u8State.STETE_DOWNLOAD
import com.zendarel.m3u8.bean.M3u8State.STETE_STOP
import com.zendarel.m3u8.bean.M3u8State.STETE_SUCCESS
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NetBroadcastReceiverTest {
    @After
    fun stopDownloads() = M3u8Manager.stop()

    @Test
    fun wifiStartsMobileWarnsAndStartsOnlyWith4GAllowedNoNetworkStops() = HlsServer().use { hls ->
        hls.gate.drainPermits()
        M3u8Manager.download(M3u8File(hls.url + "media/index.m3u8", "5-", 5, "五"))
        val main = AppTestSupport.startMain()
        val connectivity = shadowOf(main.getSystemService(ConnectivityManager::class.java))
        fun network(type: Int?, subtype: Int = TelephonyManager.NETWORK_TYPE_LTE) {
            // A null type sets no active network, so the broadcast reports being offline.
            connectivity.setActiveNetworkInfo(type?.let { ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, it,
                    subtype, true, NetworkInfo.State.CONNECTED) })
            main.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            advance(20)
        }
        network(ConnectivityManager.TYPE_WIFI)
        waitFor { state("5-") == STETE_DOWNLOAD }
        // The 4G and 2G subtypes both give the same toast and a stop, since mobile use is not
        // allowed yet.
        for (mobile in listOf(TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_EDGE)) { // 4G, then 2G
            ShadowToast.reset()
            network(ConnectivityManager.TYPE_MOBILE, mobile)
            assertEquals("当前网络为移动网络，请注意您的流量", ShadowToast.getTextOfLatestToast())
            assertEquals(STETE_STOP, state("5-"))
            network(ConnectivityManager.TYPE_WIFI)
            waitFor { state("5-") == STETE_DOWNLOAD }
        }
        network(null)
        assertEquals(STETE_STOP, state("5-"))

        // With this preference on, mobile data resumes the download instead of stopping it.
        SPUtils.setShareBoolean("KEY_IS_ALLOW_4G", true)
        network(ConnectivityManager.TYPE_MOBILE)
        waitFor { state("5-") == STETE_DOWNLOAD }
        // Ten permits let the server answer, and the download runs to success.
        hls.gate.release(10)
        waitFor { state("5-") == STETE_SUCCESS }
    }
}
