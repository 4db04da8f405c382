// Stand-in for MediumTextView io.github.angebagui.mediumtextview (not served by any registry here): shows HTML text as paragraphs with its <img> pictures in between.
package io.github.angebagui.mediumtextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediumTextView extends LinearLayout {

    private static final Pattern IMG = Pattern.compile("<img[^>]*?src\\s*=\\s*[\"']([^\"']+)[\"'][^>]*>", Pattern.CASE_INSENSITIVE);

    private String mText = "";

    public MediumTextView(Context context) {
        this(context, null);
    }

    public MediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
        removeAllViews();
        Matcher matcher = IMG.matcher(text);
        int start = 0;
        while (matcher.find()) {
            addParagraph(text.substring(start, matcher.start()));
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            Glide.with(getContext()).load(matcher.group(1)).into(image);
            start = matcher.end();
        }
        addParagraph(text.substring(start));
    }

    private void addParagraph(String html) {
        CharSequence styled = Html.fromHtml(html);
        if (styled.toString().trim().isEmpty()) {
            return;
        }
        TextView paragraph = new TextView(getContext());
        paragraph.setText(styled);
        paragraph.setMovementMethod(LinkMovementMethod.getInstance());
        addView(paragraph, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
