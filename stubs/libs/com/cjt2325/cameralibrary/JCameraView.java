// Stand-in for CameraView com.cjt2325.cameralibrary (not served by any registry here): camera preview; tap the button for a photo, hold it to record.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;

/**
 * Unlike the library view, this stub has no camera-switch or flash buttons and always opens camera
 * 0. It hands each photo or video to the listener at once, instead of first showing it with cancel
 * and confirm buttons.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    public static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    public static final int BUTTON_STATE_BOTH = 0x103;
    private static final long LONG_PRESS_MS = 500;

    private final SurfaceView mSurfaceView;
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private File mVideoFile;
    private boolean mSurfaceReady;
    private boolean mResumed;
    private String mSaveVideoPath;
    private int mFeatures = BUTTON_STATE_BOTH;
    private int mMediaQuality = 1600 * 1000;
    private JCameraListener mListener;
    private ClickListener mLeftClickListener;
    private ClickListener mRightClickListener;
    private final Runnable mStartRecord = this::startRecord;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float dp = getResources().getDisplayMetrics().density;

        View button = new View(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        circle.setStroke((int) (6 * dp), Color.LTGRAY);
        button.setBackground(circle);
        LayoutParams buttonParams = new LayoutParams((int) (72 * dp), (int) (72 * dp), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        buttonParams.bottomMargin = (int) (48 * dp);
        addView(button, buttonParams);
        button.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mFeatures != BUTTON_STATE_ONLY_CAPTURE) {
                    postDelayed(mStartRecord, mFeatures == BUTTON_STATE_ONLY_RECORDER ? 0 : LONG_PRESS_MS);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(mStartRecord);
                if (mRecorder != null) {
                    stopRecord();
                } else if (mFeatures != BUTTON_STATE_ONLY_RECORDER && event.getAction() == MotionEvent.ACTION_UP) {
                    takePicture();
                }
            }
            return true;
        });

        TextView left = new TextView(context);
        left.setText("返回");
        left.setTextColor(Color.WHITE);
        left.setTextSize(16);
        left.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (16 * dp));
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
        leftParams.bottomMargin = (int) (60 * dp);
        leftParams.leftMargin = (int) (32 * dp);
        addView(left, leftParams);
        left.setOnClickListener(v -> {
            if (mLeftClickListener != null) {
                mLeftClickListener.onClick();
            }
        });
    }

    public void setSaveVideoPath(String path) {
        mSaveVideoPath = path;
    }

    public void setFeatures(int state) {
        mFeatures = state;
    }

    /** Video bit rate in bits per second. */
    public void setMediaQuality(int quality) {
        mMediaQuality = quality;
    }

    public void setJCameraLisenter(JCameraListener listener) {
        mListener = listener;
    }

    public void setLeftClickListener(ClickListener listener) {
        mLeftClickListener = listener;
    }

    /** The library shows the right button only when an icon is set, which this app never does. */
    public void setRightClickListener(ClickListener listener) {
        mRightClickListener = listener;
    }

    public void onResume() {
        mResumed = true;
        openCamera();
    }

    public void onPause() {
        mResumed = false;
        removeCallbacks(mStartRecord);
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
            mVideoFile.delete();
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    private void openCamera() {
        if (!mResumed || !mSurfaceReady) {
            return;
        }
        try {
            if (mCamera == null) {
                mCamera = Camera.open(0);
                mCamera.setDisplayOrientation(90);
                Camera.Parameters params = mCamera.getParameters();
                if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    mCamera.setParameters(params);
                }
            }
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            // No camera or no permission: the preview stays black.
            if (mCamera != null) {
                mCamera.release();
                mCamera = null;
            }
        }
    }

    private void takePicture() {
        if (mCamera == null) {
            return;
        }
        mCamera.takePicture(null, null, (data, camera) -> {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            camera.startPreview();
            if (mListener != null) {
                // The library calls captureSuccess only after the user confirms the shown photo.
                // Here it runs as soon as the shot is decoded and rotated.
                mListener.captureSuccess(rotated);
            }
        });
    }

    private void startRecord() {
        if (mCamera == null) {
            return;
        }
        File dir = new File(mSaveVideoPath != null ? mSaveVideoPath : getContext().getCacheDir().getPath());
        dir.mkdirs();
        mVideoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setCamera(mCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setProfile(CamcorderProfile.get(0, CamcorderProfile.QUALITY_HIGH));
            mRecorder.setVideoEncodingBitRate(mMediaQuality);
            mRecorder.setOrientationHint(90);
            mRecorder.setOutputFile(mVideoFile.getPath());
            mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // No microphone permission or no recorder: stay in photo mode.
            mRecorder.release();
            mRecorder = null;
            mCamera.lock();
        }
    }

    private void stopRecord() {
        boolean recorded = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException tooShort) {
            // stop() fails when no frame was written, as with a very short press.
            recorded = false;
        }
        mRecorder.release();
        mRecorder = null;
        mCamera.lock();
        if (!recorded) {
            mVideoFile.delete();
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mVideoFile.getPath());
        Bitmap firstFrame = retriever.getFrameAtTime(0);
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
        if (mListener != null) {
            // Likewise, recordSuccess fires as soon as recording stops, with no playback for the
            // user to confirm or discard the clip.
            mListener.recordSuccess(mVideoFile.getPath(), firstFrame);
        }
    }
}
