// Stand-in for the old Aliyun player com.alivc.player (not served by any registry here): scaling modes and listeners.
package com.alivc.player;

public interface MediaPlayer {

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT(android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT),
        VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING(android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

        final int androidMode;

        VideoScalingMode(int androidMode) {
            this.androidMode = androidMode;
        }
    }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerFrameInfoListener {
        void onFrameInfoListener();
    }

    interface MediaPlayerErrorListener {
        void onError(int code, String msg);
    }
}
