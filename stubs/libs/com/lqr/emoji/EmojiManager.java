// Stand-in for LQREmojiLibrary com.lqr.emoji (not served by any registry here): maps "[name]" tags to images listed in assets/emoji/emoji.xml.
package com.lqr.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class EmojiManager {

    private static final String EMOJI_DIR = "emoji/";
    /** Tag such as "[微笑]" to the asset path of its picture. */
    private static final Map<String, String> sTagToPath = new HashMap<>();
    private static final Map<String, Bitmap> sCache = new HashMap<>();
    private static boolean sLoaded;

    /** Reads &lt;Catalog Title="default"&gt;&lt;Emoticon Tag="[微笑]" File="x.png"/&gt;... from assets/emoji/emoji.xml, if the app ships it. */
    static synchronized void init(Context context) {
        if (sLoaded) {
            return;
        }
        sLoaded = true;
        try (InputStream in = context.getAssets().open(EMOJI_DIR + "emoji.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String catalog = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("Catalog".equals(parser.getName())) {
                    catalog = parser.getAttributeValue(null, "Title");
                } else if ("Emoticon".equals(parser.getName())) {
                    sTagToPath.put(parser.getAttributeValue(null, "Tag"),
                            EMOJI_DIR + catalog + "/" + parser.getAttributeValue(null, "File"));
                }
            }
        } catch (Exception noEmojiTable) {
            // Without the table no tag has a picture, and getDrawable answers null.
        }
    }

    public static Drawable getDrawable(Context context, String key) {
        init(context);
        String path = sTagToPath.get(key);
        if (path == null) {
            return null;
        }
        Bitmap bitmap = sCache.get(path);
        if (bitmap == null) {
            try (InputStream in = context.getAssets().open(path)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inDensity = DisplayMetrics.DENSITY_HIGH;
                options.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (Exception e) {
                return null;
            }
            sCache.put(path, bitmap);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
