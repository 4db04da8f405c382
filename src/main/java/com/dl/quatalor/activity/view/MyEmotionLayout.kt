/*
 * Vertical panel with a seven-column grid of emoji read from assets/emoji/emoji.xml, followed by
 * one delete cell. Tapping an emoji replaces the selection of the attached EditText with its tag
 * and then informs the listener. Tapping delete removes the character before the cursor, or the
 * whole tag if one ends there. The tag list is filled once in init, before the adapter is set, so
 * its size fixes the number of cells.
 */
package com.dl.quatalor.activity.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Xml
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import com.dl.quatalor.service.QuataLorConfigure
import com.lqr.emoji.EmojiManager
import com.lqr.emoji.IEmotionSelectedListener
import org.xmlpull.v1.XmlPullParser

/**
 * 表情面板：列出表情表（assets/emoji/emoji.xml）中的全部表情，点击插入到绑定的输入框，最后一格为删除键
 */
class MyEmotionLayout : LinearLayout {
    /**
     * Notified after each emoji tap, whether or not an EditText is attached.
     */
    private var emotionSelectedListener: IEmotionSelectedListener? = null
    private var editText: EditText? = null
    /**
     * Tag strings in document order; grid position i shows tags[i] and inserts that same string.
     */
    private val tags = ArrayList<String>()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    private fun init() {
        orientation = VERTICAL
        readTags()
        val itemHeight = QuataLorConfigure.dip2px(context, 36f)
        val grid = GridView(context)
        grid.numColumns = 7
        grid.stretchMode = GridView.STRETCH_COLUMN_WIDTH
        grid.verticalSpacing = QuataLorConfigure.dip2px(context, 6f)
        val padding = QuataLorConfigure.dip2px(context, 8f)
        grid.setPadding(padding, padding, padding, padding)
        grid.adapter = object : BaseAdapter() {
            // One cell more than there are tags, for the delete key; with no tags, the grid holds
            // only that cell.
            override fun getCount(): Int = tags.size + 1

            override fun getItem(position: Int): Any = if (position < tags.size) tags[position] else ""

            override fun getItemId(position: Int): Long = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                // Reuses a recycled ImageView; a new one gets the fixed 36dp row height.
                val image = convertView as? ImageView ?: ImageView(context).apply {
                    layoutParams = AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
                if (position < tags.size) {
                    // A recycled view may have been the delete cell, so its gray tint is cleared
                    // before the emoji is drawn.
                    image.clearColorFilter()
                    image.setImageDrawable(EmojiManager.getDrawable(context, tags[position]))
                } else {
                    // 系统删除图标是白色的，着灰色才能在浅色面板上看清
                    image.setColorFilter(Color.DKGRAY)
                    image.setImageResource(android.R.drawable.ic_input_delete)
                }
                return image
            }
        }
        grid.setOnItemClickListener { _, _, position, _ ->
            if (position < tags.size) {
                onEmojiClick(tags[position])
            } else {
                deleteEmotion()
            }
        }
        addView(grid, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** 按表情表中的顺序读取全部表情标签 */
    private fun readTags() {
        try {
            context.assets.open("emoji/emoji.xml").use { input ->
                val parser = Xml.newPullParser()
                parser.setInput(input, "UTF-8")
                var event = parser.eventType
                while (event != XmlPullParser.END_DOCUMENT) {
                    // Only the Tag attribute of each Emoticon element is kept; all other elements
                    // and attributes are skipped.
                    if (event == XmlPullParser.START_TAG && parser.name == "Emoticon") {
                        tags.add(parser.getAttributeValue(null, "Tag"))
                    }
                    event = parser.next()
                }
            }
        } catch (e: Exception) {
            // 没有表情表时面板只有删除键
        }
    }

    fun setEmotionSelectedListener(listener: IEmotionSelectedListener?) {
        emotionSelectedListener = listener
    }

    /** 绑定输入框，点击表情时插入到它的光标处 */
    fun attachEditText(editText: EditText) {
        this.editText = editText
    }

    private fun onEmojiClick(key: String) {
        val et = editText
        if (et != null) {
            val text = et.text
            // selectionStart and selectionEnd can be reversed or -1; min, max and clamping at 0
            // give replace an ordered range. For example, a selection of 5..2 becomes replace(2,
            // 5). With no selection, start equals end and the tag is simply inserted.
            val start = Math.max(Math.min(et.selectionStart, et.selectionEnd), 0)
            val end = Math.max(Math.max(et.selectionStart, et.selectionEnd), 0)
            text.replace(start, end, key)
        }
        emotionSelectedListener?.onEmojiSelected(key)
    }

    /** 删除光标前的一个字符，光标前是完整的表情标签时整个删除 */
    private fun deleteEmotion() {
        // Does nothing when no EditText is attached.
        val et = editText ?: return
        val text = et.text
        // Uses selectionStart only, so with a range selected, deletion happens before the range
        // start.
        val end = et.selectionStart
        if (end <= 0) return
        var start = end - 1
        // Example: for text "ab[xy]" with the cursor at 6, the character at 5 is ']' and the last
        // '[' is at 2. If "[xy]" matches EmotionEditText.EMOTION, characters 2..6 are deleted
        // together; otherwise only the ']' is removed.
        if (text[start] == ']') {
            val open = text.lastIndexOf('[', start)
            if (open >= 0 && EmotionEditText.EMOTION.matcher(text.subSequence(open, end)).matches()) {
                start = open
            }
        }
        text.delete(start, end)
    }
}
