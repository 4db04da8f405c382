// Stand-in for the old Aliyun player com.alivc.player (not served by any registry here): plays with android.media.MediaPlayer on the SurfaceView.
package com.alivc.player;

import android.content.Context;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class AliVcMediaPlayer {

    private final android.media.MediaPlayer mPlayer = new android.media.MediaPlayer();
    private final SurfaceHolder mHolder;
    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder h) {
            mPlayer.setDisplay(h);
        }

        @Override
        public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder h) {
            mPlayer.setDisplay(null);
        }
    };
    private boolean mPrepared;
    private float mSpeed = 1f;
    private MediaPlayer.VideoScalingMode mScalingMode;
    private MediaPlayer.MediaPlayerPreparedListener mPreparedListener;
    private MediaPlayer.MediaPlayerCompletedListener mCompletedListener;
    private MediaPlayer.MediaPlayerFrameInfoListener mFrameInfoListener;
    private MediaPlayer.MediaPlayerErrorListener mErrorListener;

    /** The real SDK loads its native libraries here; android.media.MediaPlayer needs no set-up. */
    public static void init(Context context) {
    }

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        mHolder = surfaceView.getHolder();
        if (mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
            mPlayer.setDisplay(mHolder);
        }
        mHolder.addCallback(mSurfaceCallback);
        mPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            if (mScalingMode != null) {
                mPlayer.setVideoScalingMode(mScalingMode.androidMode);
            }
            play();
            if (mPreparedListener != null) {
                mPreparedListener.onPrepared();
            }
        });
        mPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mFrameInfoListener != null) {
                mFrameInfoListener.onFrameInfoListener();
            }
            return false;
        });
        mPlayer.setOnCompletionListener(mp -> {
            if (mCompletedListener != null) {
                mCompletedListener.onCompleted();
            }
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            mPrepared = false;
            if (mErrorListener != null) {
                // The listener gets android.media.MediaPlayer's what and extra values, or -1 when
                // the data source cannot be set, rather than the Aliyun SDK's own error codes.
                mErrorListener.onError(what, "MediaPlayer error " + what + ", " + extra);
            }
            return true;
        });
    }

    public void prepareAndPlay(String url) {
        mPrepared = false;
        mPlayer.reset();
        try {
            mPlayer.setDataSource(url);
        } catch (Exception e) {
            if (mErrorListener != null) {
                mErrorListener.onError(-1, String.valueOf(e.getMessage()));
            }
            return;
        }
        mPlayer.prepareAsync();
    }

    public void play() {
        if (!mPrepared) {
            return;
        }
        mPlayer.start();
        applySpeed();
    }

    public void pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void stop() {
        mPrepared = false;
        mPlayer.reset();
    }

    public void destroy() {
        mPrepared = false;
        mHolder.removeCallback(mSurfaceCallback);
        mPlayer.release();
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mPlayer.seekTo(msec);
        }
    }

    public void setCirclePlay(boolean circle) {
        mPlayer.setLooping(circle);
    }

    /** 0 asks for hardware decoding; android.media.MediaPlayer picks its decoder itself. */
    public void setDefaultDecoder(int decoder) {
    }

    public void setPlaySpeed(float speed) {
        mSpeed = speed;
        if (isPlaying()) {
            applySpeed();
        }
    }

    /** android.media.MediaPlayer keeps no play cache on disk, so the cache settings are not used. */
    public void setPlayingCache(boolean enable, String saveDir, int maxDuration, long maxSize) {
    }

    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
        mScalingMode = mode;
        if (mPrepared) {
            mPlayer.setVideoScalingMode(mode.androidMode);
        }
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener listener) {
        mCompletedListener = listener;
    }

    public void setFrameInfoListener(MediaPlayer.MediaPlayerFrameInfoListener listener) {
        mFrameInfoListener = listener;
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener listener) {
        mErrorListener = listener;
    }

    private void applySpeed() {
        if (Build.VERSION.SDK_INT >= 23 && mSpeed > 0 && mSpeed != mPlayer.getPlaybackParams().getSpeed()) {
            PlaybackParams params = mPlayer.getPlaybackParams();
            mPlayer.setPlaybackParams(params.setSpeed(mSpeed));
        }
    }
}
