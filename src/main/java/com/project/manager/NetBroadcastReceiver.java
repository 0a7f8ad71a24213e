package com.project.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.common.manager.ToastManager;
import com.common.utils.NetworkUtils;
import com.common.utils.SPUtils;
import com.zendarel.m3u8.M3u8Manager;

/**
 * Reacts to connectivity changes by starting or stopping M3u8Manager according to the network
 * type.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int netWorkType = NetworkUtils.getNetWorkType(context);
            // Any type other than 1, 2, 3, 4 or -1 leaves the download state as it is.
            switch (netWorkType) {
                case 1:
                    M3u8Manager.INSTANCE.start();
                    break;
                case 2:
                case 3:
                case 4:
                    ToastManager.INSTANCE.showShortToast("当前网络为移动网络，请注意您的流量");
                    // Types 2, 3 and 4 resume only when KEY_IS_ALLOW_4G is stored as true; it
                    // defaults to false, so otherwise they stop.
                    boolean isAllow4G = SPUtils.INSTANCE.getShareBoolean("KEY_IS_ALLOW_4G", false);
                    if (isAllow4G) M3u8Manager.INSTANCE.start();
                    else M3u8Manager.INSTANCE.stop();
                    break;
                case -1:
                    M3u8Manager.INSTANCE.stop();
                    break;
            }
        }
    }
}
