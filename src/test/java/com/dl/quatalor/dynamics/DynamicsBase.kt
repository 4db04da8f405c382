package com.dl.quatalor.dynamics

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dl.quatalor.AppTest
import com.dl.quatalor.MainActivity
import com.dl.quatalor.R
import com.dl.quatalor.activity.layout_item.FindAdapter

/** Find-tab tests: the feed as the user scrolls it. */
abstract class DynamicsBase : AppTest() {
    /** Logs in and opens the Find tab. */
    fun openFeed(): MainActivity {
        val main = login() as MainActivity
        click(main, R.id.rb_market)
        until { main.findViewById<RecyclerView?>(R.id.recycrView_find)?.adapter != null }
        return main
    }

    fun feed(main: Activity): RecyclerView = main.findViewById(R.id.recycrView_find)

    /** What the user sees while scrolling [list] from top to bottom. */
    fun scrollTexts(activity: Activity, list: RecyclerView): String {
        val seen = StringBuilder(texts(activity))
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, list.height / 2)
            idle(100)
            seen.append(" | ").append(texts(activity))
        }
        return seen.toString()
    }

    /** The shown TextView whose text is [text]. */
    fun textView(activity: Activity, text: String): TextView {
        fun find(v: View): TextView? {
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        return find(activity.window.decorView) ?: throw AssertionError("no \"$text\" in: " + texts(activity))
    }

    /** The feed row of the post whose text is [content], scrolled into view. */
    fun row(main: Activity, content: String): View {
        val list = feed(main)
        val adapter = list.adapter as FindAdapter
        val position = adapter.data.indexOfFirst { it.content == content } + adapter.headerLayoutCount
        list.scrollToPosition(position)
        idle(200)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
