// Stand-in for HappyBubble (not served by any registry here): Dialog that shows its content in a BubbleLayout next to the clicked view, pointer aimed at it.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {
    /**
     * Only BOTTOM exists here, and show places the bubble below the clicked view whatever position
     * is set; the library's Position also has LEFT, TOP and RIGHT.
     */
    public enum Position {
        BOTTOM
    }

    private View contentView;
    private View clickedView;
    private BubbleLayout bubbleLayout;
    private Position position = Position.BOTTOM;
    private int offsetY;
    private boolean calBar;

    public BubbleDialog(Context context) {
        super(context, android.R.style.Theme_Panel);
        setCanceledOnTouchOutside(true);
    }

    public BubbleDialog addContentView(View view) {
        this.contentView = view;
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        this.clickedView = view;
        return this;
    }

    public BubbleDialog setPosition(Position position) {
        this.position = position;
        return this;
    }

    public BubbleDialog setBubbleLayout(BubbleLayout bubbleLayout) {
        this.bubbleLayout = bubbleLayout;
        return this;
    }

    public BubbleDialog setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    /** Whether the status bar height is taken off the anchor's screen y (for windows laid out below the status bar). */
    public BubbleDialog calBar(boolean calBar) {
        this.calBar = calBar;
        return this;
    }

    @Override
    public void show() {
        if (bubbleLayout == null) bubbleLayout = new BubbleLayout(getContext());
        if (contentView != null && contentView.getParent() == null) bubbleLayout.addView(contentView);
        if (bubbleLayout.getParent() == null) setContentView(bubbleLayout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP | Gravity.START;
        if (clickedView != null) {
            int[] location = new int[2];
            clickedView.getLocationOnScreen(location);
            bubbleLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            int anchorCenter = location[0] + clickedView.getWidth() / 2;
            int x = Math.max(0, Math.min(anchorCenter - bubbleLayout.getMeasuredWidth() / 2, screenWidth - bubbleLayout.getMeasuredWidth()));
            int y = location[1] + clickedView.getHeight() + offsetY;
            if (calBar) {
                int id = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (id > 0) y -= getContext().getResources().getDimensionPixelSize(id);
            }
            params.x = x;
            params.y = y;
            bubbleLayout.setLookPosition(anchorCenter - x);
        }
        window.setAttributes(params);
        super.show();
    }
}
