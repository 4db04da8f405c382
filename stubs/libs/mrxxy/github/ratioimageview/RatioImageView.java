// Stand-in for RatioImageView mrxxy.github.ratioimageview (not served by any registry here): an ImageView; the app sizes it itself.
package mrxxy.github.ratioimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
