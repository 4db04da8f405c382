package tech.telvelia.qrcodetools;

import android.graphics.Bitmap;

/**
 * One step applied to a generated QR bitmap; returns the changed bitmap.
 */
public interface BitmapProcessor {

    Bitmap process(Bitmap bitmap);
}
