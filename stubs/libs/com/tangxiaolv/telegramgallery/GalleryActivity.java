// Stand-in for TelegramGallery com.tangxiaolv.telegramgallery (not served by any registry here): picks photos with the system picker and returns file paths under "PHOTOS".
package com.tangxiaolv.telegramgallery;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GalleryActivity extends Activity {

    private static final String EXTRA_CONFIG = "GALLERY_CONFIG";
    private static final int REQUEST_PICK = 1;

    private GalleryConfig mConfig;

    public static void openActivity(Activity activity, int requestCode, GalleryConfig config) {
        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra(EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfig = (GalleryConfig) getIntent().getSerializableExtra(EXTRA_CONFIG);
        if (savedInstanceState == null) {
            // Hands the choice to the system content picker, whereas the TelegramGallery library
            // shows its own Telegram-style album and photo grid for picking.
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !mConfig.singlePhoto);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int limit = mConfig.singlePhoto ? 1 : mConfig.limitPickPhoto;
        List<String> filtered = Arrays.asList(mConfig.filterMimeTypes);
        ArrayList<String> photos = new ArrayList<>();
        for (Uri uri : uris) {
            if (photos.size() == limit) {
                if (mConfig.hintOfPick != null) {
                    Toast.makeText(this, mConfig.hintOfPick, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            if (filtered.contains(getContentResolver().getType(uri))) {
                continue;
            }
            String path = copyToCache(uri, photos.size(), getContentResolver().getType(uri));
            if (path != null) {
                photos.add(path);
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("PHOTOS", photos));
        finish();
    }

    /** The picker answers content:// uris; the app wants file paths, so each picture is copied into the cache dir. */
    private String copyToCache(Uri uri, int index, String mimeType) {
        File dir = new File(getCacheDir(), "gallery");
        dir.mkdirs();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + index + "." + (extension != null ? extension : "jpg"));
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
