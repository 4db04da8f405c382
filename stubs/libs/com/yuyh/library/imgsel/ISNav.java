// Stand-in for ImageSelector com.yuyh.library.imgsel (not served by any registry here): holds the image loader set by init.
package com.yuyh.library.imgsel;

import com.yuyh.library.imgsel.common.ImageLoader;

public class ISNav {

    private static final ISNav INSTANCE = new ISNav();

    private ImageLoader mImageLoader;

    public static ISNav getInstance() {
        return INSTANCE;
    }

    public void init(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }
}
