// Stand-in for the GSYVideoPlayer library: turns the activity between portrait and landscape for the
// player's fullscreen button.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final Activity activity;
    private final GSYBaseVideoPlayer player;
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    private int isLand;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    /** Portrait goes to landscape (isLand 1), landscape back to portrait (isLand 0). */
    public void resolveByClick() {
        boolean toLand = isLand == 0;
        isLand = toLand ? 1 : 0;
        screenType = toLand ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        activity.setRequestedOrientation(screenType);
        player.setIfCurrentIsFullscreen(toLand);
    }

    /** The library stops its orientation sensor listener here; this stand-in registers none. */
    public void releaseListener() {
    }

    public int getIsLand() {
        return isLand;
    }

    public int getScreenType() {
        return screenType;
    }
}
