// Stand-in for LQREmojiLibrary com.lqr.emoji (not served by any registry here): keeps the image loader and loads the emoji table.
package com.lqr.emoji;

import android.content.Context;

public class LQREmotionKit {

    private static IImageLoader sImageLoader;

    public static void init(Context context, IImageLoader imageLoader) {
        sImageLoader = imageLoader;
        EmojiManager.init(context.getApplicationContext());
    }
}
