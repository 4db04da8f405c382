// Stand-in for the QR scanner module com.example.qrcode (not served by any registry here): decodes camera frames (or a picked picture) with ZXing.
package com.example.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

public class ScannerActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final int REQUEST_PICTURE = 1;
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    private SurfaceView mSurfaceView;
    private Camera mCamera;
    private boolean mSurfaceReady;
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private final Handler mMainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        FrameLayout root = new FrameLayout(this);
        mSurfaceView = new SurfaceView(this);
        mSurfaceView.getHolder().addCallback(this);
        root.addView(mSurfaceView);
        root.addView(new FrameView(this, intent.getIntExtra("scan_frame_width", 600),
                intent.getIntExtra("scan_frame_height", 600), intent.getIntExtra("scan_frame_top_padding", -1)));
        if (intent.getBooleanExtra("is_enable_scan_from_pic", false)) {
            TextView album = new TextView(this);
            album.setText("相册");
            album.setTextColor(Color.WHITE);
            album.setTextSize(16);
            album.setPadding(40, 40, 40, 40);
            root.addView(album, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            album.setOnClickListener(v -> startActivityForResult(
                    new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICTURE));
        }
        setContentView(root);
        mDecodeThread = new HandlerThread("scanner-decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDecodeThread.quit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            finish();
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
    }

    private void openCamera() {
        if (mCamera != null || !mSurfaceReady
                || checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            mCamera = Camera.open();
            mCamera.setDisplayOrientation(90);
            Camera.Parameters params = mCamera.getParameters();
            if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(params);
            }
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
            mCamera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        mDecodeHandler.post(() -> {
            // The preview is landscape while the screen is portrait: turn the Y plane a quarter turn.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            Result result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
            mMainHandler.post(() -> {
                if (result != null) {
                    finishWith(result);
                } else if (mCamera != null) {
                    mCamera.setOneShotPreviewCallback(this);
                }
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Result result = null;
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            result = decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
        } catch (Exception ignored) {
        }
        if (result != null) {
            finishWith(result);
        } else {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
        }
    }

    private static Result decode(LuminanceSource source) {
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception notFound) {
            return null;
        }
    }

    private void finishWith(Result result) {
        Intent data = new Intent();
        data.putExtra("result_content", result.getText());
        data.putExtra("result_code_type", result.getBarcodeFormat().toString());
        setResult(RESULT_OK, data);
        finish();
    }

    /** Darkens everything outside the scan frame and outlines the frame. */
    private static class FrameView extends View {
        private final int mFrameWidth;
        private final int mFrameHeight;
        private final int mTopPadding;
        private final Paint mPaint = new Paint();

        FrameView(Context context, int frameWidth, int frameHeight, int topPadding) {
            super(context);
            mFrameWidth = frameWidth;
            mFrameHeight = frameHeight;
            mTopPadding = topPadding;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int left = (getWidth() - mFrameWidth) / 2;
            int top = mTopPadding >= 0 ? mTopPadding : (getHeight() - mFrameHeight) / 2;
            int right = left + mFrameWidth;
            int bottom = top + mFrameHeight;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x99000000);
            canvas.drawRect(0, 0, getWidth(), top, mPaint);
            canvas.drawRect(0, bottom, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, top, left, bottom, mPaint);
            canvas.drawRect(right, top, getWidth(), bottom, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            mPaint.setColor(Color.GREEN);
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
