/*
 * Pads a bitmap with a solid border by making a larger copy, filling it with the background color
 * and drawing the source inset by the padding.
 */
package tech.telvelia.qrcodetools;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class PaddingProcessor implements BitmapProcessor {

    private final int mPadding;
    private final int mBackgroundColor;

    public PaddingProcessor(int padding, int backgroundColor) {
        mPadding = padding;
        mBackgroundColor = backgroundColor;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        // Padding goes on both sides, so a 100x100 source with padding 10 yields 120x120.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth() + mPadding * 2, bitmap.getHeight() + mPadding * 2,
                bitmap.getConfig());
        Canvas canvas = new Canvas(result);
        // Fill first so the source drawn next sits on top.
        canvas.drawColor(mBackgroundColor);
        canvas.drawBitmap(bitmap, mPadding, mPadding, null);
        return result;
    }
}
