// Stand-in for BigImageViewPager (not served by any registry here): full-screen image preview dialog, a swipeable pager of Glide-loaded images.
package cc.shinichi.library;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cc.shinichi.library.bean.ImageInfo;
import cc.shinichi.library.view.listener.OnBigImageLongClickListener;

public class ImagePreview {
    public enum LoadStrategy {
        Default, AlwaysOrigin
    }

    private static ImagePreview instance = new ImagePreview();

    private Context context;
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    private int index;
    private LoadStrategy loadStrategy = LoadStrategy.Default;
    private String folderName = "Download";
    private int zoomTransitionDuration = 200;
    private boolean enableClickClose = true;
    /**
     * Stored but never read in this stub, so a drag never closes the preview; in the library,
     * setting it lets a vertical drag close the preview.
     */
    private boolean enableDragClose;
    private boolean showCloseButton;
    private int closeIconResId = android.R.drawable.ic_menu_close_clear_cancel;
    private boolean showDownButton = true;
    private int downIconResId = android.R.drawable.ic_menu_save;
    private boolean showIndicator = true;
    private int errorPlaceHolder;
    private OnBigImageLongClickListener bigImageLongClickListener;

    public static ImagePreview getInstance() {
        return instance;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
        return this;
    }

    public ImagePreview setImage(String image) {
        ImageInfo info = new ImageInfo();
        info.setOriginUrl(image);
        info.setThumbnailUrl(image);
        imageInfoList = new ArrayList<>();
        imageInfoList.add(info);
        return this;
    }

    public ImagePreview setLoadStrategy(LoadStrategy loadStrategy) {
        this.loadStrategy = loadStrategy;
        return this;
    }

    public ImagePreview setFolderName(String folderName) {
        this.folderName = folderName;
        return this;
    }

    public ImagePreview setZoomTransitionDuration(int zoomTransitionDuration) {
        this.zoomTransitionDuration = zoomTransitionDuration;
        return this;
    }

    public ImagePreview setEnableClickClose(boolean enableClickClose) {
        this.enableClickClose = enableClickClose;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
        return this;
    }

    public ImagePreview setShowCloseButton(boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }

    public ImagePreview setCloseIconResId(int closeIconResId) {
        this.closeIconResId = closeIconResId;
        return this;
    }

    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    public ImagePreview setDownIconResId(int downIconResId) {
        this.downIconResId = downIconResId;
        return this;
    }

    public ImagePreview setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int errorPlaceHolder) {
        this.errorPlaceHolder = errorPlaceHolder;
        return this;
    }

    public ImagePreview setBigImageLongClickListener(OnBigImageLongClickListener listener) {
        this.bigImageLongClickListener = listener;
        return this;
    }

    /** Opens the preview at index; the settings then go back to their defaults for the next preview. */
    public void start() {
        instance = new ImagePreview();
        // This stub shows the pager in a full-screen Dialog built here, while the library's
        // start() opens its own preview activity, so tests see a Dialog rather than a started
        // activity.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);
        FrameLayout root = new FrameLayout(context);
        final ViewPager pager = new ViewPager(context);
        root.addView(pager, new FrameLayout.LayoutParams(-1, -1));
        final TextView indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setVisibility(showIndicator && imageInfoList.size() > 1 ? View.VISIBLE : View.GONE);
        root.addView(indicator, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        int margin = (int) (16 * context.getResources().getDisplayMetrics().density);
        if (showCloseButton) {
            root.addView(button(closeIconResId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }), params(Gravity.BOTTOM | Gravity.START, margin));
        }
        if (showDownButton) {
            root.addView(button(downIconResId, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(imageInfoList.get(pager.getCurrentItem()).getOriginUrl());
                }
            }), params(Gravity.BOTTOM | Gravity.END, margin));
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageInfoList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageInfo info = imageInfoList.get(position);
                RequestBuilder<Drawable> request = Glide.with(context).load(info.getOriginUrl()).error(errorPlaceHolder);
                if (loadStrategy != LoadStrategy.AlwaysOrigin && info.getThumbnailUrl() != null) {
                    request = request.thumbnail(Glide.with(context).load(info.getThumbnailUrl()));
                }
                request.into(image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enableClickClose) dialog.dismiss();
                    }
                });
                image.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return bigImageLongClickListener != null && bigImageLongClickListener.onLongClick(v, position);
                    }
                });
                container.addView(image, -1, -1);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + imageInfoList.size());
            }
        });
        pager.setCurrentItem(index, false);
        indicator.setText((pager.getCurrentItem() + 1) + "/" + imageInfoList.size());
        dialog.setContentView(root);
        dialog.show();
    }

    private ImageView button(int resId, View.OnClickListener listener) {
        ImageView button = new ImageView(context);
        button.setImageResource(resId);
        button.setOnClickListener(listener);
        return button;
    }

    private static FrameLayout.LayoutParams params(int gravity, int margin) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, gravity);
        lp.setMargins(margin, margin, margin, margin);
        return lp;
    }

    /** Saves the image (through Glide's cache) to the app's Pictures/folderName folder. */
    private void download(final String url) {
        final Context appContext = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        final String folder = folderName;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    File cached = Glide.with(appContext).asFile().load(url).submit().get();
                    File dir = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folder);
                    dir.mkdirs();
                    File target = new File(dir, System.currentTimeMillis() + ".jpg");
                    InputStream in = new FileInputStream(cached);
                    OutputStream out = new FileOutputStream(target);
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                    in.close();
                    out.close();
                    message = "已保存至 " + target.getAbsolutePath();
                } catch (Exception e) {
                    message = "保存失败";
                }
                final String text = message;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }
}
