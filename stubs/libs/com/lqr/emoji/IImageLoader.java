// Stand-in for LQREmojiLibrary com.lqr.emoji (not served by any registry here): image loader the app hands to the kit.
package com.lqr.emoji;

import android.content.Context;
import android.widget.ImageView;

public interface IImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
