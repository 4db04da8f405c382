// Stand-in for ImageSelector com.yuyh.library.imgsel (not served by any registry here): the image loader the app supplies.
package com.yuyh.library.imgsel.common;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Context context, String path, ImageView imageView);
}
