package com.dl.quatalor.activity.view

import android.content.Context
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ImageSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.lqr.emoji.EmojiManager
import java.util.regex.Pattern

/**
 * 可显示表情的输入框：文字中的表情标签（如"[微笑]"）显示为表情图片，文字内容不变
 */
class EmotionEditText : AppCompatEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                showEmotions(s)
            }
        })
    }

    private fun showEmotions(s: Editable) {
        // 先去掉旧的表情图片，删改过的标签不再显示为图片
        for (span in s.getSpans(0, s.length, ImageSpan::class.java)) {
            s.removeSpan(span)
        }
        val size = lineHeight
        val matcher = EMOTION.matcher(s)
        while (matcher.find()) {
            val drawable = EmojiManager.getDrawable(context, matcher.group()) ?: continue
            drawable.setBounds(0, 0, size, size)
            s.setSpan(ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    companion object {
        val EMOTION: Pattern = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]", Pattern.CASE_INSENSITIVE)
    }
}
