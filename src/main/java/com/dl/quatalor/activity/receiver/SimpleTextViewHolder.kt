/*
 * RecyclerView holder that looks up R.id.textView once when created and keeps it in mTv for later
 * binding.
 */
package com.dl.quatalor.activity.receiver

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dl.quatalor.R

class SimpleTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val  mTv: TextView

        init {
            mTv = itemView.findViewById<TextView>(R.id.textView);

        }


}
