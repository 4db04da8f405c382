/*
 * Binds MusicInfo entries to item_music rows, showing the title, the artist with a formatted
 * trim-out time, a cover image loaded through Glide, and a play or pause button. Tapping the
 * button first reports the bound position and item to the listener registered through
 * SetVideoMusicOnclickView. It then flips isPlay so at most one entry is marked playing, and
 * finally rebinds every row with notifyDataSetChanged so each button redraws from its item's flag.
 */
package com.dl.quatalor.video.recording

import android.content.Context
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure

class VideoMusicAdapter(
    context: Context,
    mDataList: ArrayList<MusicInfo>
) : BaseQuickAdapter<MusicInfo, BaseViewHolder>(R.layout.item_music, mDataList) {
    //上下文
    var context: Context? = context

    //数据列表
    var mDataList: ArrayList<MusicInfo>? = mDataList

    /**
     * Stays null until SetVideoMusicOnclickView is called; until then, taps only toggle the play
     * state and no callback runs.
     */
    private var mClickListener: OnItemClickListener? = null
    override fun convert(helper: BaseViewHolder, audioInfo: MusicInfo) {
        val musicName =
            helper.getView<TextView>(R.id.music_name)
        val musicAuthor =helper.getView<TextView>(R.id.music_author)
        val musicPlay =
            helper.getView<ImageButton>(R.id.music_play_btn)
        val musicImage = helper.getView<ImageView>(R.id.music_image)
        //设置音频名称
        musicName.text = audioInfo.title

        musicAuthor.text =
            audioInfo.artist + "  -  " + TimeFormatUtil.formatUsToString2(audioInfo.trimOut)
        //  根据是否播放显示不同的播放状态
        if (audioInfo.isPlay) {
            musicPlay.background = ContextCompat.getDrawable(mContext, R.drawable.music_pause)
        } else {
            musicPlay.background = ContextCompat.getDrawable(mContext, R.drawable.music_play)
        }

        //使用Glide加载图片
        Glide.with(this.context!!)
            .load(audioInfo.imagePath.toString())
            .apply(QuataLorConfigure.GETRequestOptions2(10)!!)
            .into(musicImage)

        //音频播放点击事件

        var positions=helper.position
        // The listener runs before the toggle below, so it sees audioInfo.isPlay as it was before
        // the tap.
        musicPlay.setOnClickListener {
            if (mClickListener != null) {
                //回调点击事件
                mClickListener!!.onItemClick(positions, audioInfo)
            }
            //切换播放状态，只保留当前项为播放中
            if (audioInfo.isPlay) {
                audioInfo.isPlay = false
            } else {
                // Starting playback clears the flag on every other entry, so tapping row 2 while
                // row 0 plays leaves only row 2 marked; tapping the row that is already playing
                // just clears its flag.
                for (i in 0 until mDataList!!.size) {
                    if (i == positions) {
                        mDataList!![i].isPlay = true
                    } else {
                        mDataList!![i].isPlay = false
                    }
                }
            }
            //通知adapter数据更改
            notifyDataSetChanged()
        }
    }

    //自定义播放按钮单击监听事件接口
    interface OnItemClickListener {
        //播放按钮被单击
        fun onItemClick(position: Int, audioInfo: MusicInfo?)
    }

    //自定义audioList单击监听器
    fun SetVideoMusicOnclickView(mClickListener: OnItemClickListener) {
        this.mClickListener = mClickListener
    }
}
