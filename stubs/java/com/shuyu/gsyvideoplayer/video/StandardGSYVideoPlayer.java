// Stand-in for the GSYVideoPlayer library: the player's controls, looked up by id in the layout of
// getLayoutId(): surface_container, start (selected while playing; a click starts, pauses or resumes),
// back, fullscreen, title, current and total (mm:ss) and progress (0..100; dragging it seeks).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Locale;

/**
 * Here getLayoutId stays abstract, unlike the library's StandardGSYVideoPlayer, which supplies its
 * own standard layout. A subclass must therefore give a layout holding start, progress, title,
 * current and total. If any of these is missing, init throws a NullPointerException when it sets
 * listeners or calls updateControls, while a missing back, fullscreen or surface_container goes
 * unnoticed there.
 */
public abstract class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {
    protected ViewGroup mTextureViewGroup;
    protected View mStartButton;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected SeekBar mProgressBar;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mTextureViewGroup = findViewById(R.id.surface_container);
        mStartButton = findViewById(R.id.start);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mTitleTextView = findViewById(R.id.title);
        mCurrentTimeTextView = findViewById(R.id.current);
        mTotalTimeTextView = findViewById(R.id.total);
        mProgressBar = findViewById(R.id.progress);
        mStartButton.setOnClickListener(v -> {
            int state = getCurrentState();
            if (state == CURRENT_STATE_PLAYING) onVideoPause();
            else if (state == CURRENT_STATE_PAUSE) onVideoResume();
            else if (state != CURRENT_STATE_PREPARING) startPlayLogic();
        });
        mProgressBar.setMax(100);
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (getDuration() > 0) seekTo((long) getDuration() * seekBar.getProgress() / seekBar.getMax());
            }
        });
        updateControls();
    }

    @Override
    protected void updateControls() {
        if (mProgressBar == null) return; // not looked up yet
        int position = getCurrentPositionWhenPlaying();
        int duration = getDuration();
        mTitleTextView.setText(mTitle);
        mCurrentTimeTextView.setText(stringForTime(position));
        mTotalTimeTextView.setText(stringForTime(duration));
        mProgressBar.setProgress(duration > 0 ? (int) (100L * position / duration) : 0);
        mStartButton.setSelected(getCurrentState() == CURRENT_STATE_PLAYING);
    }

    private static String stringForTime(int ms) {
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }
}
