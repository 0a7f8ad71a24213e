/*
 * Wraps ConnectivityManager to tell whether the device is online and what kind of network it uses,
 * both via getActiveInfo. Also turns TrafficStats byte counters into a readable download rate. The
 * rate keeps its previous sample in static fields, so each call measures from the call before it,
 * and the first call reports 0 KB/s.
 */
package com.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class NetworkUtils {

    /** Previous download-rate sample: received bytes and when they were read. */
    private static long lastRxBytes = -1;
    /**
     * With lastRxBytes at -1 the first call has nothing to compare against.
     */
    private static long lastSampleTime = 0;

    private NetworkUtils() {
    }

    private static NetworkInfo getActiveInfo(Context context) {
        // A null context or a missing service gives null, which callers treat as no network.
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * True when an active network is connected; false for a null context.
     */
    public static boolean isWorked(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 1 Wi-Fi, 2/3/4 a 2G/3G/4G (or newer) mobile network, -1 no connected network, 0 any other
     * kind.
     */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Connected networks that are neither Wi-Fi nor mobile, such as Ethernet, give 0.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        // Subtypes not listed here, including unknown ones, count as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
            case 20: // NETWORK_TYPE_NR
                return 4;
            default:
                return 3;
        }
    }

    /**
     * The download rate since the previous call, e.g. "120 KB/s"; callable from any thread.
     */
    public static synchronized String getNetSpeedText(Context context) {
        // Bytes received by this app; the device total is used when per-app counting is
        // unsupported.
        long rx = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid);
        if (rx == TrafficStats.UNSUPPORTED) {
            rx = TrafficStats.getTotalRxBytes();
        }
        long now = SystemClock.elapsedRealtime();
        long speed = 0;
        // A counter that went backwards, or no elapsed time, gives 0. Example: 2,048,000 bytes
        // over 2000 ms is 1,024,000 B/s, which is below 1,048,576 and so shows "1000 KB/s".
        if (rx >= 0 && lastRxBytes >= 0 && rx >= lastRxBytes && now > lastSampleTime) {
            speed = (rx - lastRxBytes) * 1000 / (now - lastSampleTime);
        }
        // Stored even when no rate was computed, so the next call measures from this sample.
        lastRxBytes = rx;
        lastSampleTime = now;
        if (speed >= 1024 * 1024) {
            return String.format(Locale.US, "%.1f MB/s", speed / (1024f * 1024f));
        }
        // Integer division drops the fraction.
        return speed / 1024 + " KB/s";
    }
}
