// Stand-in for HappyBubble (not served by any registry here): FrameLayout drawn as a rounded bubble with a triangular pointer on its top edge.
package com.xujiaji.happybubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int radius;
    private final int padding;
    private int lookLength;
    private int lookWidth;
    private int lookPosition = -1;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        radius = Util.dpToPx(context, 8);
        padding = Util.dpToPx(context, 8);
        lookLength = Util.dpToPx(context, 17);
        lookWidth = Util.dpToPx(context, 17);
        updatePadding();
    }

    public void setLookLength(int lookLength) {
        this.lookLength = lookLength;
        updatePadding();
    }

    public void setLookWidth(int lookWidth) {
        this.lookWidth = lookWidth;
        invalidate();
    }

    public void setBubbleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** x of the pointer tip, from the bubble's left edge; -1 centres it. */
    void setLookPosition(int lookPosition) {
        this.lookPosition = lookPosition;
        invalidate();
    }

    private void updatePadding() {
        setPadding(padding, padding + lookLength, padding, padding);
        invalidate();
    }

    /**
     * The pointer is always drawn on the top edge here; the library's BubbleLayout can put it on
     * any side through its Look setting.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float tip = lookPosition < 0 ? w / 2f : Math.max(radius + lookWidth / 2f, Math.min(lookPosition, w - radius - lookWidth / 2f));
        path.reset();
        path.addRoundRect(new RectF(0, lookLength, w, getHeight()), radius, radius, Path.Direction.CW);
        path.moveTo(tip - lookWidth / 2f, lookLength + 1);
        path.lineTo(tip, 0);
        path.lineTo(tip + lookWidth / 2f, lookLength + 1);
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}
