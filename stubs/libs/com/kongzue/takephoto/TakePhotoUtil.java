// Stand-in for TakePhoto com.kongzue.takephoto (not served by any registry here): ACTION_IMAGE_CAPTURE into a cache-dir file, then optional downscale and re-encode.
package com.kongzue.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

public class TakePhotoUtil {

    /** Request code of the camera; the app forwards results with this code to onActivityResult. */
    private static final int REQUEST_CAMERA = 99;

    public static boolean ALLOW_MULTIPLE = false;
    public static boolean COMPRESSED_PICS = false;
    public static int DEFAULT_QUALITY = 80;
    public static int DEFAULT_MAX_WIDTH = 1080;
    public static int DEFAULT_MAX_HEIGHT = 1920;
    public static Bitmap.CompressFormat DEFAULT_PIC_TYPE = Bitmap.CompressFormat.JPEG;

    private static TakePhotoUtil sInstance;

    private Activity mActivity;
    private ReturnPhoto mReturnPhoto;
    private File mPhotoFile;

    public interface ReturnPhoto {
        void onGetPhotos(String[] selectImagePaths);

        void onError(Exception e);
    }

    public static TakePhotoUtil getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new TakePhotoUtil();
        }
        sInstance.mActivity = activity;
        return sInstance;
    }

    public TakePhotoUtil setReturnPhoto(ReturnPhoto returnPhoto) {
        mReturnPhoto = returnPhoto;
        return this;
    }

    public void doOpenCamera() {
        File dir = new File(mActivity.getCacheDir(), TakePhotoFileProvider.DIR);
        dir.mkdirs();
        mPhotoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = new Uri.Builder().scheme("content")
                .authority(TakePhotoFileProvider.authority(mActivity)).appendPath(mPhotoFile.getName()).build();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA || resultCode != Activity.RESULT_OK || mPhotoFile == null) {
            return;
        }
        try {
            String path = COMPRESSED_PICS ? compress(mPhotoFile) : mPhotoFile.getPath();
            if (mReturnPhoto != null) {
                mReturnPhoto.onGetPhotos(new String[]{path});
            }
        } catch (Exception e) {
            if (mReturnPhoto != null) {
                mReturnPhoto.onError(e);
            }
        }
    }

    /** Scales the photo to fit DEFAULT_MAX_WIDTH x DEFAULT_MAX_HEIGHT, turns it upright and writes it as DEFAULT_PIC_TYPE. */
    private static String compress(File photo) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getPath(), options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= DEFAULT_MAX_WIDTH
                && options.outHeight / (options.inSampleSize * 2) >= DEFAULT_MAX_HEIGHT) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(photo.getPath(), options);
        if (bitmap == null) {
            throw new IllegalStateException("No picture in " + photo);
        }
        Matrix matrix = new Matrix();
        float scale = Math.min(1f, Math.min((float) DEFAULT_MAX_WIDTH / bitmap.getWidth(), (float) DEFAULT_MAX_HEIGHT / bitmap.getHeight()));
        matrix.postScale(scale, scale);
        int orientation = new ExifInterface(photo.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        String extension = DEFAULT_PIC_TYPE == Bitmap.CompressFormat.JPEG ? ".jpg"
                : DEFAULT_PIC_TYPE == Bitmap.CompressFormat.PNG ? ".png" : ".webp";
        File out = new File(photo.getParentFile(), "C_" + photo.getName().replace(".jpg", extension));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            result.compress(DEFAULT_PIC_TYPE, DEFAULT_QUALITY, stream);
        }
        return out.getPath();
    }
}
