// Stand-in for the GSYVideoPlayer library: a player view that decodes and draws nothing. It inflates
// getLayoutId() into itself and keeps the play state with a clock: while playing, the position is the
// start position plus the uptime (SystemClock.uptimeMillis) gone by, times the speed. startPlayLogic
// prepares (for an m3u8 url: reads the playlist with OkHttp on a background thread, the duration being the
// sum of its #EXTINF lines; else the duration is 0) and then calls onPrepared on the main looper; a
// main-looper Handler ticks the controls and calls onAutoCompletion when the position reaches the duration.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 3;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 4;
    public static final int CURRENT_STATE_ERROR = 5;

    private static final OkHttpClient HTTP = new OkHttpClient();

    protected float mSpeed = 1f;
    protected boolean mHadPlay;
    /** Nothing is drawn, so there is no texture view. */
    protected View mTextureView;
    protected String mUrl;
    protected String mTitle;
    protected long mSeekOnStart;
    protected boolean mIsTouchWiget;
    protected float mSeekRatio = 1f;
    protected boolean mIfCurrentIsFullscreen;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile int mCurrentState = CURRENT_STATE_NORMAL;
    private volatile int mDuration;
    private volatile long mBasePosition;
    private volatile long mClockStart;
    private volatile float mClockSpeed = 1f;
    /** Bumped on each prepare and stop, so a playlist read that is no longer wanted is dropped. */
    private int mPrepareId;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            int position = getCurrentPositionWhenPlaying();
            if (mDuration > 0 && position >= mDuration) {
                onAutoCompletion();
                return;
            }
            updateControls();
            long delay = 1000;
            if (mDuration > 0) delay = Math.min(delay, (long) Math.ceil((mDuration - position) / (double) mClockSpeed));
            mHandler.postDelayed(this, Math.max(1, delay));
        }
    };

    public GSYBaseVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
    }

    public abstract int getLayoutId();

    /** Shows the controls for the current state and position. */
    protected void updateControls() {
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        stopPlayback();
        mUrl = url;
        mTitle = title;
        mDuration = 0;
        updateControls();
        return true;
    }

    public void startPlayLogic() {
        GSYVideoManager.instance().setCurrentPlayer(this);
        stopPlayback();
        final int id = mPrepareId;
        final String url = mUrl;
        if (url == null || url.isEmpty()) {
            setState(CURRENT_STATE_ERROR);
            return;
        }
        setState(CURRENT_STATE_PREPARING);
        if (!url.contains(".m3u8")) {
            mHandler.post(() -> prepared(id, 0));
            return;
        }
        final int timeOut = GSYVideoManager.instance().getTimeOut();
        new Thread(() -> {
            int duration;
            try {
                OkHttpClient client = HTTP.newBuilder().connectTimeout(timeOut, TimeUnit.MILLISECONDS)
                        .readTimeout(timeOut, TimeUnit.MILLISECONDS).build();
                duration = readPlaylistDuration(client, url, 1);
            } catch (IOException | RuntimeException e) {
                duration = -1;
            }
            final int result = duration;
            mHandler.post(() -> prepared(id, result));
        }, "playlist-reader").start();
    }

    /** Sum of the #EXTINF durations in ms; a master playlist is followed to its first variant. */
    private static int readPlaylistDuration(OkHttpClient client, String url, int depth) throws IOException {
        String text;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + url);
            text = response.body().string();
        }
        double seconds = 0;
        String variant = null;
        boolean variantNext = false;
        for (String line : text.split("\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring(8);
                int comma = value.indexOf(',');
                seconds += Double.parseDouble((comma < 0 ? value : value.substring(0, comma)).trim());
            } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                variantNext = true;
            } else if (variantNext && !line.isEmpty() && !line.startsWith("#")) {
                if (variant == null) variant = line;
                variantNext = false;
            }
        }
        if (seconds == 0 && variant != null && depth > 0) {
            return readPlaylistDuration(client, HttpUrl.get(url).resolve(variant).toString(), depth - 1);
        }
        return (int) Math.round(seconds * 1000);
    }

    private void prepared(int id, int duration) {
        if (id != mPrepareId || mCurrentState != CURRENT_STATE_PREPARING) return;
        if (duration < 0) {
            setState(CURRENT_STATE_ERROR);
            return;
        }
        mDuration = duration;
        onPrepared();
    }

    /** Starts the clock, at the seek-on-start position if one was set (used once). */
    public void onPrepared() {
        mHadPlay = true;
        mBasePosition = mDuration > 0 ? Math.min(mSeekOnStart, mDuration) : mSeekOnStart;
        mSeekOnStart = 0;
        mClockStart = SystemClock.uptimeMillis();
        mClockSpeed = mSpeed;
        setState(CURRENT_STATE_PLAYING);
        mHandler.post(mTick);
    }

    public void onAutoCompletion() {
        mHandler.removeCallbacks(mTick);
        mBasePosition = mDuration;
        setState(CURRENT_STATE_AUTO_COMPLETE);
    }

    /** Playback was ended from outside (released, or another player started). */
    public void onCompletion() {
        stopPlayback();
    }

    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING) return;
        mBasePosition = getCurrentPositionWhenPlaying();
        mHandler.removeCallbacks(mTick);
        setState(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (mCurrentState != CURRENT_STATE_PAUSE) return;
        mClockStart = SystemClock.uptimeMillis();
        setState(CURRENT_STATE_PLAYING);
        mHandler.post(mTick);
    }

    public void seekTo(long position) {
        mBasePosition = Math.max(0, mDuration > 0 ? Math.min(position, mDuration) : position);
        mClockStart = SystemClock.uptimeMillis();
        restartTick();
    }

    public void setSpeedPlaying(float speed, boolean soundTouch) {
        mBasePosition = getCurrentPositionWhenPlaying();
        mClockStart = SystemClock.uptimeMillis();
        mClockSpeed = speed;
        mSpeed = speed;
        restartTick();
    }

    private void restartTick() {
        mHandler.removeCallbacks(mTick);
        if (mCurrentState == CURRENT_STATE_PLAYING) mHandler.post(mTick);
        else updateControls();
    }

    /** Ends playback and leaves the manager's current player, which then gets onCompletion. */
    public void release() {
        stopPlayback();
        if (GSYVideoManager.instance().getCurrentPlayer() == this) GSYVideoManager.instance().setCurrentPlayer(null);
    }

    public void releaseVideos() {
        GSYVideoManager.releaseAllVideos();
    }

    private void stopPlayback() {
        mPrepareId++;
        mHandler.removeCallbacks(mTick);
        mBasePosition = 0;
        setState(CURRENT_STATE_NORMAL);
    }

    private void setState(int state) {
        mCurrentState = state;
        updateControls();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public int getCurrentPositionWhenPlaying() {
        long position = mBasePosition;
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            position += (long) ((SystemClock.uptimeMillis() - mClockStart) * (double) mClockSpeed);
        }
        return (int) (mDuration > 0 ? Math.min(position, mDuration) : position);
    }

    public int getDuration() {
        return mDuration;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setSeekRatio(float seekRatio) {
        mSeekRatio = seekRatio;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    /** Applies GSYVideoType's show type to the texture view; there is none to resize. */
    protected void changeTextureViewShowType() {
    }
}
