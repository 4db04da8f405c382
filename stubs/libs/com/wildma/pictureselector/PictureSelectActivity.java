// Stand-in for PictureSelector com.wildma.pictureselector (not served by any registry here): picks a picture from the gallery, optionally crops it, returns its path as "image_Path".
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PictureSelectActivity extends Activity {

    static final String ENABLE_CROP = "enable_crop";
    static final String CROP_WIDTH = "crop_width";
    static final String CROP_HEIGHT = "crop_height";
    static final String RATIO_WIDTH = "ratio_width";
    static final String RATIO_HEIGHT = "ratio_height";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Opens the system gallery straight away, while the PictureSelector library first
            // offers a choice between taking a photo and picking one from the album.
            Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = new File(getCacheDir(), "PictureSelector_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(file)) {
                if (getIntent().getBooleanExtra(ENABLE_CROP, false)) {
                    crop(BitmapFactory.decodeStream(in)).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } else {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                path = file.getPath();
            } catch (Exception e) {
                file.delete();
            }
        }
        if (path != null) {
            setResult(RESULT_OK, new Intent().putExtra("image_Path", path));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Bitmap crop(Bitmap source) {
        Intent intent = getIntent();
        int ratioX = Math.max(1, intent.getIntExtra(RATIO_WIDTH, 1));
        int ratioY = Math.max(1, intent.getIntExtra(RATIO_HEIGHT, 1));
        int width = source.getWidth();
        int height = width * ratioY / ratioX;
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = height * ratioX / ratioY;
        }
        Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        return Bitmap.createScaledBitmap(cut, intent.getIntExtra(CROP_WIDTH, width), intent.getIntExtra(CROP_HEIGHT, height), true);
    }
}
