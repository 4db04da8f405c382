/*
 * Runs a camera screen that records clips, takes pictures, and hands the result to
 * EditVideoActivity. initView calls SetConfigure first, which creates the shared RecordingVideo
 * state and passes it, the seek bar, this activity and the timer handler to the CameraInterface
 * singleton; every listener after that reads or changes that same state. While recording, the
 * camera's timer sends messages to handler_time, which updates the progress views and stops
 * recording once current_Time passes end_Time. NextVideo either passes a single clip on directly
 * or joins several clips on a background thread; handler_CompositeVideo then finishes the work on
 * the thread that created it.
 */
package com.dl.quatalor.activity

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dl.quatalor.R
import com.dl.quatalor.activity.base.BaseActivity
import com.dl.quatalor.activity.view.OnViewPagerListener
import com.dl.quatalor.activity.view.ShowOperationDialog
import com.dl.quatalor.dao.RecordingVideo
import com.dl.quatalor.dao.VideoType
import com.dl.quatalor.service.QuataLorConfigure
import com.dl.quatalor.utils.NetUtils
import com.dl.quatalor.video.AnimationVideo
import com.dl.quatalor.video.VideoComposer
import com.dl.quatalor.video.adapter.VideoTypeAdapter
import com.dl.quatalor.video.view.CameraInterface
import com.dl.quatalor.video.view.SideLayoutManager
import kotlinx.android.synthetic.main.video_shot_activity1.*
import java.io.File

class ShotVideoActivity : BaseActivity() ,View.OnClickListener{
    //视频配置文件
    lateinit var recordingvideo:RecordingVideo
    //视频保存的文件夹
    var dir=""
    //混合视频后得视频路径
    var url_compositevideo=""
    //混合视频
    var handler_CompositeVideo:Handler=object :Handler(){
        // Any message triggers this, and its contents are ignored. NextVideo posts an empty one
        // after the join finishes, so closing the loading dialog, the media scan broadcast and
        // opening EditVideoActivity under the key "videopath" all happen after the joined file is
        // written.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            QuataLorConfigure.colse_dlog()
            //广播，通知图库视频拍摄完毕
            var uri = Uri.fromFile(File(url_compositevideo))
            var intent= Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
            sendBroadcast(intent)
            var intent1=Intent(this@ShotVideoActivity,EditVideoActivity::class.java)
            intent1.putExtra("videopath",url_compositevideo)
            startActivity(intent1)
        }
    }

       override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
           QuataLorConfigure.Immersive(getWindow())
           // Clips and joined videos are saved in the "recorder" folder at the root of external
           // storage; GetPathName's result is appended to this path.
           dir=Environment.getExternalStorageDirectory().toString()+File.separator+"recorder";
           var fileRec:File  = File(dir);
           //判断文件夹是否存在,如果不存在就创建
           if (!fileRec.exists()) {
               fileRec.mkdirs();
           }
         checkPermission()

    }
    override fun onStart() {
        super.onStart()
          // onStart runs each time the activity comes to the foreground, so this dialog appears
          // every time. Its callback ignores isConfirm, so either answer finishes the activity.
          ShowOperationDialog(this@ShotVideoActivity,"暂未开放！","确认").SetDialogOnclickView(object :ShowOperationDialog.DialogOnclickView{
              override fun SetDialogOnclickView(isConfirm: Boolean) {
                  finish()
              }
          })
    }
       override  fun initView(savedInstanceState: Bundle?) {
        //配置文件
        SetConfigure()

        //配置类型
        var linearLayoutManager=  SideLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        recyclerviews_type.setLayoutManager(linearLayoutManager)
        var arraylist= ArrayList<VideoType>()
        // The list has an empty entry with value -1 at each end; the three real entries use the
        // values 0, 1 and 2.
        arraylist.add( VideoType("",-1))
        arraylist.add( VideoType("拍照",0))
        arraylist.add(VideoType("拍60秒",1))

        arraylist.add(VideoType("拍15秒",2))
        arraylist.add(VideoType("",-1))
        var videotypeadapter=VideoTypeAdapter(this,arraylist,recordingvideo,recyclerviews_type,viewseebar)
        recyclerviews_type.setAdapter(videotypeadapter)
        linearLayoutManager.setOnViewPagerListener(object :OnViewPagerListener{
            override fun onPageSelected(isButten: Boolean, itemView: View?) {
                // The selected item's tag is parsed through toString into end_TYPE. The !! throws
                // if the layout manager passes a null view.
                var type= itemView!!.tag
                recordingvideo.end_TYPE=type.toString().toInt()
                // end_Time changes only when the tag equals the Int 2 (60) or 3 (15); any other
                // tag keeps the previous end_Time, and the bar maximums below are reset to it
                // either way.
                if(type==2){
                    recordingvideo.end_Time=60
                }else if(type==3){
                    recordingvideo.end_Time=15
                }
                viewseebar.setMaxprogress(recordingvideo.end_Time)
                progressbar_object.setMax(recordingvideo.end_Time)
                videotypeadapter.SetIndex(recordingvideo.end_TYPE)
            }
            override fun onPageRelease(isNest: Boolean, itemView: View?) {
            }
        })
           // The list is offset by one, so for example end_TYPE 1 scrolls to position 0, the
           // leading empty entry.
           recyclerviews_type.scrollToPosition(recordingvideo.end_TYPE-1)
           //结束视频
           relativelayout_end.setOnClickListener(object : View.OnClickListener {
               override fun onClick(v: View?) {
                   var cameraInterface=CameraInterface.getInstance()!!
                   // Stopping is done only while the recorder reports it is recording. After
                   // stopping, ShowView swaps the start button back in and the delete button
                   // reappears.
                   if(cameraInterface.MediaRecorderState){
                       CameraInterface.getInstance()!!.doVideoStop()
                       ShowView()
                       delete_video.setVisibility(View.VISIBLE)
                   }
               }

           })

        //录制
          relativelayout_luzhi.setOnClickListener(object : View.OnClickListener {
              override fun onClick(v: View?) {
                  // When end_TYPE is 1, the record button takes a picture instead of recording.
                  // Otherwise it refuses once current_Time has reached end_Time.
                  if(recordingvideo.end_TYPE==1){
                      var cameraInterface=CameraInterface.getInstance()!!
                      cameraInterface.doTakePicture()
                  }else if(recordingvideo.current_Time>=recordingvideo.end_Time){
                      QuataLorConfigure.ShowToast(this@ShotVideoActivity,"视频已经拍满了")
                  }else{
                     var cameraInterface=CameraInterface.getInstance()!!
                      // A second tap while recording does nothing. The type picker and delete
                      // button are hidden so that the mode and clip list can't change during a
                      // recording.
                      if(!cameraInterface.MediaRecorderState){
                          CameraInterface.getInstance()!!.doVideoStart() //开始录制
                          HideView()
                          recyclerviews_type.setVisibility(View.GONE)
                          delete_video.setVisibility(View.GONE)
                      }

                  }
              }

          })
        //删除
          delete_video.setOnClickListener(object : View.OnClickListener {
              override fun onClick(v: View?) {
                  // The delete call runs only when at least one clip path exists. It is given the
                  // progress and button views so it can update them itself.
                  if(recordingvideo.videopath.size>0){
                      recordingvideo.DeleteVideoPath(progressbar_object,viewseebar,delete_video,textview_end)
                  }
              }
          })
        //下一页
          textview_end.setOnClickListener(object : View.OnClickListener {
              override fun onClick(v: View?) {
                     NextVideo()
              }

          })

        //灯光
        textview_deng.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The flash toggles between 0 and 1 only when direction is 0; in the other
                // direction, taps are ignored. SetFlashMode runs after the flip, so it uses the
                // new value.
                if(recordingvideo.direction==0){
                    if(recordingvideo.flashLamp==0){
                        recordingvideo.flashLamp=1
                    }else{
                        recordingvideo.flashLamp=0
                    }
                    CameraInterface.getInstance()!!.SetFlashMode()
                }
            }

        })
        //切换
        imageview_switch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The camera is stopped before direction is flipped. The surface and QieHuan then
                // use the new direction, so this order has to stay as it is.
                CameraInterface.getInstance()!!.doStopCamera()
                if(recordingvideo.direction==0){
                    recordingvideo.direction=1
                }else{
                    recordingvideo.direction=0
                }
                myglsurfaceview.setmmm(recordingvideo.direction)
                CameraInterface.getInstance()!!.QieHuan()

            }
        })

    }
    fun NextVideo(){
        // Nothing happens until the recorded time reaches start_Time. With more than one clip, the
        // clips are joined into a new file; otherwise the first clip's path is passed on without a
        // join or a media scan.
        if(recordingvideo.current_Time>=recordingvideo.start_Time){
            if(recordingvideo.videopath.size>1){
                url_compositevideo=dir+GetPathName()
                QuataLorConfigure.ShowDialog(this,"加载中...")
                Thread {
                    kotlin.run {
                        // The output file and its parent folders are created before VideoComposer
                        // writes to the path.
                        var file=File(url_compositevideo)
                        if(!file.exists()){
                            file.parentFile?.mkdirs()
                            file.createNewFile()
                        }
                        var videoComposer:VideoComposer= VideoComposer(recordingvideo.videopath,url_compositevideo)
                        videoComposer.joinVideo()
                        // The message is posted only after joinVideo returns, so the handler sees
                        // a finished file.
                        handler_CompositeVideo.sendMessage(Message())
                    }
                }.start()

            }else{
                url_compositevideo=recordingvideo.videopath.get(0)
                var intent1=Intent(this,EditVideoActivity::class.java)
                intent1.putExtra("videopath",url_compositevideo)
                startActivity(intent1)
            }

        }
    }
    //录制时间进程
    private val handler_time: Handler =object : Handler() {
        override fun handleMessage(msg: Message) {
            // Overrunning the limit clamps and ends the recording. For example, with end_Time 15
            // and current_Time 16, current_Time becomes 15, recording stops, the controls are
            // restored, NextVideo runs and the label reads "00:15".
            if (recordingvideo.current_Time > recordingvideo.end_Time) {
                recordingvideo.current_Time = recordingvideo.end_Time
                CameraInterface.getInstance()!!.doVideoStop()
                ShowView()
                delete_video.setVisibility(View.VISIBLE)
                NextVideo()
            }
            progressbar_object.setProgress(recordingvideo.current_Time)
            // The next button is marked selected once the minimum length start_Time is reached,
            // which matches the check in NextVideo.
            textview_end.setSelected(recordingvideo.current_Time>=recordingvideo.start_Time)
            textview_start_time.setText("00:"+"%02d".format(recordingvideo.current_Time))

        }
    }

    /**
     * Gives access to the timer handler, so other code can post progress updates to this screen.
     */
    fun getHandler_time():Handler{
        return handler_time
    }

    fun SetConfigure(){
        // Each call creates a fresh RecordingVideo, which drops any recorded clip list. It must
        // run before any listener touches recordingvideo because the field is lateinit.
        recordingvideo= RecordingVideo()
        // video_Speed values -2 to 2 check one of the five speed radio buttons; any other value
        // leaves the group unchanged.
        when(recordingvideo.video_Speed){
            -2->{
                radio_videospeed1.setChecked(true)
            }
            -1->{
                radio_videospeed2.setChecked(true)
            }
            0->{
                radio_videospeed3.setChecked(true)
            }
            1->{
                radio_videospeed4.setChecked(true)
            }
            2->{
                radio_videospeed5.setChecked(true)
            }
        }
        progressbar_object.setMax(recordingvideo.end_Time)
        viewseebar.setMaxprogress(recordingvideo.end_Time)
        var cameraInterface=CameraInterface.getInstance()!!
        // From here on, the camera singleton and this activity share the same RecordingVideo
        // object, so changes on either side are seen by both.
        cameraInterface.SetRecordingVideo(recordingvideo,viewseebar,this)
        CameraInterface.getInstance()!!.Sethandler_time(handler_time)
    }

    override fun getResId(): Int {
        return R.layout.video_shot_activity1
    }

    fun HideView(){
        // Each step uses a new AnimationVideo. The four text views on the side are moved with
        // moveToViewLocation, the other controls are hidden with jianbianhide, and the start
        // button is swapped for the stop button.
        AnimationVideo().moveToViewLocation(textview_music)
        AnimationVideo().moveToViewLocation(textview_ljing)
        AnimationVideo().moveToViewLocation(textview_meihua)
        AnimationVideo().moveToViewLocation(textview_dongtailj)
        //灯
        AnimationVideo().jianbianhide(textview_deng)
        //倒计时
        AnimationVideo().jianbianhide(imageview_timevideo)
        //切换
        AnimationVideo().jianbianhide(imageview_switch)
        //关闭
        AnimationVideo().jianbianhide(textview_colse)
        AnimationVideo().jianbianhide(radiogroup_buttom)
        //下一步视图
        AnimationVideo().jianbianhide(textview_end)
        relativelayout_end.setVisibility(View.VISIBLE)
        relativelayout_luzhi.setVisibility(View.GONE)
    }
    fun ShowView(){
        // This reverses HideView: the side views move back with moveToViewLeft, the controls
        // reappear, and the start button replaces the stop button.
        AnimationVideo().moveToViewLeft(textview_music)
        AnimationVideo().moveToViewLeft(textview_ljing)
        AnimationVideo().moveToViewLeft(textview_meihua)
        AnimationVideo().moveToViewLeft(textview_dongtailj)
        //灯
        AnimationVideo().jianbianshow(textview_deng)
        //倒计时
        AnimationVideo().jianbianshow(imageview_timevideo)
        //切换
        AnimationVideo().jianbianshow(imageview_switch)
        //关闭
        AnimationVideo().jianbianshow(textview_colse)
        AnimationVideo().jianbianshow(radiogroup_buttom)
        //下一步视图
        AnimationVideo().jianbianshow(textview_end)
        relativelayout_luzhi.setVisibility(View.VISIBLE)
        relativelayout_end.setVisibility(View.GONE)
    }
    /**
     * It takes a View so that it fits the signature of a layout onClick handler.
     */
    fun clickcolse(view: View){
         finish()
    }
    override fun onClick(v: View?) {

    }
    fun FlashLamp(view: View){

    }
    fun LensFacing(view: View){

    }

    override fun onNetworkConnected(type: NetUtils.NetType?) {

    }

    override fun onNetworkDisConnected() {

    }
    private fun IsSupported():Boolean {
        // Check if the system supports OpenGL ES 2.0.
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val configurationInfo = activityManager.deviceConfigurationInfo
        val supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000
        // Emulators are assumed to support OpenGL ES 2.0.
        return (supportsEs2 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 &&
                (Build.FINGERPRINT.startsWith("generic")
                        || Build.FINGERPRINT.startsWith("unknown")
                        || Build.MODEL.contains("google_sdk")
                        || Build.MODEL.contains("Emulator")
                        || Build.MODEL.contains("Android SDK built for x86")))
    }
    override fun onPause() {
        super.onPause()
        // The surface view is paused and resumed together with the activity.
        myglsurfaceview.onPause()
    }
    override fun onResume() {
        super.onResume()
        myglsurfaceview.onResume()
    }
    override fun onDestroy() {
        super.onDestroy()
        // The singleton was given this activity's handler and views in SetConfigure, so its timer
        // is removed when the activity is destroyed.
        CameraInterface.getInstance()!!.RemoveTimer()
    }
    private val PERMISSION_REQUEST_CODE = 200

    private fun checkPermission() {
        // Before Android M, permissions are granted at install time, so no check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        var permissions= arrayOf(Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The bound 0..1 covers both entries of the array. At the first missing permission, both
        // permissions are requested in one call and the loop returns, so each call sends at most
        // one request.
        for (i in 0..1) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat
                    .requestPermissions(this,
                        permissions, PERMISSION_REQUEST_CODE)
                return
            }

        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The permission check runs again only for an OK result that carries request code 200.
            if (requestCode == PERMISSION_REQUEST_CODE) {
                checkPermission();
            }
        }
    }
    fun GetPathName():String{
        // The leading slash lets the name be appended directly to dir. The millisecond time makes
        // names unique, so a time of 1000 gives "/XP_1000.mp4".
        return "/XP_"+System.currentTimeMillis()+".mp4";
    }

}
