// Stand-in for QPopuWindow (not served by any registry here): PopupWindow with a horizontal row of text items shown at a touch point.
package cn.andy.qpopuwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class QPopuWindow extends PopupWindow {
    public interface OnPopuListItemClickListener {
        void onPopuListItemClick(View anchorView, int anchorViewPosition, int position);
    }

    private final Context context;
    private final Builder builder = new Builder();

    private QPopuWindow(Context context) {
        super(context);
        this.context = context;
    }

    public static QPopuWindow getInstance(Context context) {
        return new QPopuWindow(context);
    }

    public Builder getBuilder() {
        return builder;
    }

    public class Builder {
        private View anchorView;
        private int anchorViewPosition;
        private String[] items = new String[0];
        private int pointerX;
        private int pointerY;
        private OnPopuListItemClickListener listener;

        public Builder bindView(View anchorView, int anchorViewPosition) {
            this.anchorView = anchorView;
            this.anchorViewPosition = anchorViewPosition;
            return this;
        }

        public Builder setPopupItemList(String[] items) {
            this.items = items;
            return this;
        }

        /** Raw screen coordinates of the touch; the popup is centred above this point (below it if there is no room). */
        public Builder setPointers(int x, int y) {
            this.pointerX = x;
            this.pointerY = y;
            return this;
        }

        public Builder setOnPopuListItemClickListener(OnPopuListItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public QPopuWindow show() {
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(context);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xE6333333);
            background.setCornerRadius(6 * density);
            row.setBackground(background);
            for (int i = 0; i < items.length; i++) {
                final int position = i;
                TextView item = new TextView(context);
                item.setText(items[i]);
                item.setTextColor(Color.WHITE);
                item.setTextSize(14);
                item.setPadding((int) (12 * density), (int) (8 * density), (int) (12 * density), (int) (8 * density));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onPopuListItemClick(anchorView, anchorViewPosition, position);
                        dismiss();
                    }
                });
                row.addView(item);
            }
            setContentView(row);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setOutsideTouchable(true);
            setFocusable(true);
            row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int x = Math.max(0, pointerX - row.getMeasuredWidth() / 2);
            int y = pointerY - row.getMeasuredHeight() >= 0 ? pointerY - row.getMeasuredHeight() : pointerY;
            showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
            return QPopuWindow.this;
        }
    }
}
