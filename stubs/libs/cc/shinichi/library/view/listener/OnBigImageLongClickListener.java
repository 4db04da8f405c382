// Stand-in for BigImageViewPager (not served by any registry here): long press on a preview image.
package cc.shinichi.library.view.listener;

import android.view.View;

public interface OnBigImageLongClickListener {
    boolean onLongClick(View view, int pos);
}
