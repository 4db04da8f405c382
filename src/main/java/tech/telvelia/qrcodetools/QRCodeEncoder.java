/*
 * Encodes a string into a QR code with ZXing's QRCodeWriter at the builder's size and quiet-zone
 * margin, paints each matrix cell black or white into an ARGB bitmap, then passes the bitmap
 * through a list of processors in order. The builder fixes all settings once. The list gets a
 * padding step only when paddingPx is above zero, so by default the bitmap comes back exactly as
 * painted.
 */
package tech.telvelia.qrcodetools;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Draws text as a black-on-white QR code bitmap with ZXing.
 */
public class QRCodeEncoder {

    private final int mWidth;
    private final int mHeight;
    private final int mMarginPt;
    private final List<BitmapProcessor> mProcessors;

    /**
     * Settings are copied out of the builder, so later builder calls do not change an encoder
     * already built.
     */
    private QRCodeEncoder(Builder builder) {
        mWidth = builder.mWidth;
        mHeight = builder.mHeight;
        mMarginPt = builder.mMarginPt;
        mProcessors = new ArrayList<>();
        if (builder.mPaddingPx > 0) {
            mProcessors.add(new PaddingProcessor(builder.mPaddingPx, Color.WHITE));
        }
    }

    /**
     * Returns null when the content cannot be encoded, e.g. when it is too long for a QR code.
     */
    public Bitmap encode(String content) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets text outside ASCII, such as Chinese, be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The quiet zone around the code, counted in modules.
        hints.put(EncodeHintType.MARGIN, mMarginPt);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, mWidth, mHeight, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        // Size is read back from the matrix rather than taken from mWidth and mHeight, since
        // QRCodeWriter can return a larger matrix than asked for when the code does not fit.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major layout: the cell at column x, row y lands at index y * width + x, so
                // with width 256 cell (3, 2) is index 515.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // Each processor receives the previous one's output, so the order of mProcessors is the
        // order the effects apply in.
        for (BitmapProcessor processor : mProcessors) {
            bitmap = processor.process(bitmap);
        }
        return bitmap;
    }

    public static class Builder {
        /**
         * Defaults give a 256 by 256 request; marginPt stays 0 unless set, and that 0 is always
         * sent as the margin hint.
         */
        private int mWidth = 256;
        private int mHeight = 256;
        private int mPaddingPx;
        private int mMarginPt;

        public Builder width(int width) {
            mWidth = width;
            return this;
        }

        public Builder height(int height) {
            mHeight = height;
            return this;
        }

        /** White border in pixels added around the finished bitmap. */
        public Builder paddingPx(int paddingPx) {
            mPaddingPx = paddingPx;
            return this;
        }

        public Builder marginPt(int marginPt) {
            mMarginPt = marginPt;
            return this;
        }

        public QRCodeEncoder build() {
            return new QRCodeEncoder(this);
        }
    }
}
