// Stand-in for Banner 1.4.x (not served by any registry here): click on a banner page, with the index into the image list.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
