/*
 * Keeps one shared instance that opens the NvsDecoder screen, waits for the static decoder in
 * NvsDecodeF to be set, then registers itself as that decoder's frame listener and hands it the
 * stream. Each decoded frame arrives in webpFrameCallback and is passed on to the listener given
 * to setOnNvsWebpCallback. count stays -1 until a decode call returns. Frames that arrive before a
 * listener is set are dropped.
 */
package com.veltatix.cafconvertor.webpcoder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;

public class NvsWebpDecoderExt implements WebpImageView.OnWebpFrameCallback {
    private static final String TAG = NvsWebpDecoderExt.class.getSimpleName();
    /**
     * Only the context from the first getInstance call is kept. Contexts passed on later calls are
     * ignored.
     */
    private Context context;
    private static NvsWebpDecoderExt instance;
    private OnNvsWebpCallback callback;
    /**
     * 解码所有的图片数量
     */
    public int count = -1;

    private NvsWebpDecoderExt(Context context) {
        this.context = context;
    }

    public static NvsWebpDecoderExt getInstance(Context context) {
        if (instance == null) {
            synchronized (NvsWebpDecoderExt.class) {
                if (instance == null) {
                    instance = new NvsWebpDecoderExt(context);
                }
            }
        }
        return instance;
    }

    protected void scheduleDecode(final InputStream stream) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NvsDecodeF.nvsDecoder != null) {

                    // The listener is registered before decode starts, so frames sent during
                    // decoding reach webpFrameCallback.
                    NvsDecodeF.nvsDecoder.setOnWebpCallback(NvsWebpDecoderExt.this);
                    decodeStream(stream);
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    protected void decodeStream(final InputStream stream) {
            if (NvsDecodeF.nvsDecoder != null) {
                NvsDecodeF.nvsDecoder.decode(stream);
                // count is read only after decode returns. Until then it still holds -1 or the
                // previous stream's value.
                count = NvsDecodeF.nvsDecoder.getCount();
            }
    }

    /**
     * 解码结束
     */
    public void finish() {
        if (NvsDecodeF.nvsDecoder != null) {
            NvsDecodeF.nvsDecoder.finish();
        }
    }

    @Override
    public void webpFrameCallback(int idxCount, Bitmap bitmap, long duration) {
        if (callback != null) {
            // With no listener set, the frame is discarded.
            callback.onCallBack(idxCount, bitmap, duration);
        }
    }

    public interface OnNvsWebpCallback {
        void onCallBack(int frameSize, Bitmap bitmap, long duration);
    }

    public void setOnNvsWebpCallback(OnNvsWebpCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the NvsDecoder activity, then waits 1000 ms on the main thread before decoding. If
     * NvsDecodeF.nvsDecoder is still null by then, the check is repeated every 1000 ms until it
     * is set.
     */
    public void startDecode(final InputStream stream) {
        Intent intent = new Intent(context, NvsDecoder.class);
        context.startActivity(intent);
        scheduleDecode(stream);
    }
}
