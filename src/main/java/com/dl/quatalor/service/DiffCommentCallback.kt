/*
 * Gives a BaseQuickDiffCallback its rules for PingLun lists. Rows are the same item when their ids
 * match. A matched row counts as unchanged only when all seven compared fields are equal.
 */
package com.dl.quatalor.service

import com.chad.library.adapter.base.diff.BaseQuickDiffCallback
import com.dl.quatalor.dao.PingLun

import java.util.ArrayList

class DiffCommentCallback(newlist:ArrayList<PingLun>):BaseQuickDiffCallback<PingLun>(newlist){
    override fun areItemsTheSame(oldItem: PingLun, newItem: PingLun): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: PingLun, newItem: PingLun): Boolean {
        return oldItem.you_name == newItem.you_name  &&
                oldItem.leve == newItem.leve &&
                oldItem.user_image == newItem.user_image &&
                oldItem.conten == newItem.conten &&
                oldItem.user_name == newItem.user_name &&
                oldItem.image == newItem.image &&
                oldItem.time == newItem.time
    }

    /**
     * Whichever fields differ, the payload returned is always the new item itself.
     */
    override fun getChangePayload(oldItem: PingLun, newItem: PingLun): Any? {
        var change = newItem

        if (oldItem.you_name != newItem.you_name) {
        }
        if (oldItem.leve != newItem.leve){
        }
        if (oldItem.user_image != newItem.user_image) {
        }
        if (oldItem.conten != newItem.conten) {
        }
        if (oldItem.user_name != newItem.user_name) {
        }
        if (oldItem.image != newItem.image) {
        }

        if (oldItem.time != newItem.time){
        }

        return change
    }
}
