// Stand-in for the GSYVideoPlayer library: the one shared player. It knows which player view plays now
// (the last one started), pauses/resumes/releases it, and holds the network timeout and player options.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private GSYBaseVideoPlayer currentPlayer;
    private int timeOut = 8000;
    private List<VideoOptionModel> optionModelList = new ArrayList<>();

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public static void onPause() {
        if (INSTANCE.currentPlayer != null) INSTANCE.currentPlayer.onVideoPause();
    }

    public static void onResume() {
        if (INSTANCE.currentPlayer != null) INSTANCE.currentPlayer.onVideoResume();
    }

    /** Stops the playing view: it gets onCompletion and is no longer the current one. */
    public static void releaseAllVideos() {
        GSYBaseVideoPlayer player = INSTANCE.currentPlayer;
        INSTANCE.currentPlayer = null;
        if (player != null) player.onCompletion();
    }

    /** Makes the player the playing one; another that played before is stopped first. */
    public void setCurrentPlayer(GSYBaseVideoPlayer player) {
        if (currentPlayer != player) releaseAllVideos();
        currentPlayer = player;
    }

    public GSYBaseVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /** Timeout in ms for reading a stream's playlist. */
    public void setTimeOut(int timeOut, boolean needTimeOutOther) {
        this.timeOut = timeOut;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        this.optionModelList = optionModelList;
    }

    public List<VideoOptionModel> getOptionModelList() {
        return optionModelList;
    }
}
