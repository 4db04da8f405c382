/*
 * Keeps the capture settings and the recorded segments in two lists held in step. videopath has
 * each segment's file and viewseebar the elapsed seconds at that segment's end.
 */
package com.dl.quatalor.dao

import android.view.View
import android.widget.ProgressBar
import com.dl.quatalor.video.view.ViewSeekBar
import java.io.File

//拍摄视频的配置和已录制的分段
class RecordingVideo {
    var end_TYPE: Int = 2               //拍摄类型：1=拍照，2=拍60秒，3=拍15秒
    var end_Time: Int = 60              //最长时间（秒）
    var start_Time: Int = 3             //最短时间（秒），达到后才能下一步
    var current_Time: Int = 0           //已录制时间（秒）
    var direction: Int = 0              //摄像头：0=后置，1=前置
    var flashLamp: Int = 0              //闪光灯：0=关
    var video_Speed: Int = 0            //速度 -2..2
    var videopath: ArrayList<String> = ArrayList()  //每段视频文件
    var viewseebar: ArrayList<Int> = ArrayList()    //每段结束时的时间点

    /**
     * 删除最后一段：删掉文件和它的时间点，进度回到上一段结束处
     */
    fun DeleteVideoPath(progressbar: ProgressBar, seekbar: ViewSeekBar, delete_video: View, textview_end: View) {
        // Throws when videopath is empty, so this may only run while a segment exists; the path
        // leaves the list before its file is deleted.
        File(videopath.removeAt(videopath.size - 1)).delete()
        if (viewseebar.size > 0) viewseebar.removeAt(viewseebar.size - 1)
        // With end marks [5, 12], removing 12 sets current_Time to 5; removing the last mark gives
        // 0.
        current_Time = if (viewseebar.size > 0) viewseebar[viewseebar.size - 1] else 0
        progressbar.progress = current_Time
        seekbar.setProgressBars(viewseebar)
        seekbar.invalidate()
        if (videopath.size <= 0) delete_video.visibility = View.GONE
        // The end control turns selected only once the time left reaches start_Time.
        textview_end.isSelected = current_Time >= start_Time
    }
}
