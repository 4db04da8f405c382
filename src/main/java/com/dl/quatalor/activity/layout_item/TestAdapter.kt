/*
 * Feeds a list of strings to the test_item layout but binds nothing, so every row shows only what
 * the layout itself defines.
 */
package com.dl.quatalor.activity.layout_item

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R

class TestAdapter(context: Context, mDataList: ArrayList<String>): BaseQuickAdapter<String, BaseViewHolder>(R.layout.test_item, mDataList) {
    var context: Context? = context
    override fun convert(helper: BaseViewHolder, item: String?) {
    }

}
