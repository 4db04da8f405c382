package com.dl.quatalor.activity.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatButton
import com.dl.quatalor.R
import com.dl.quatalor.service.QuataLorConfigure
import java.io.File

/**
 * 按住说话按钮：按下开始录音（MediaRecorder，见AudioManager），松开发送，上滑到按钮外松开取消
 */
class AudioRecordButton : AppCompatButton, AudioManager.AudioStageListener {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    interface AudioFinishRecorderListener {
        fun onFinished(seconds: Float, filePath: String)

        fun onStart()
    }

    private var mListener: AudioFinishRecorderListener? = null
    private val mDialogManager = DialogManager(context)
    // 录音文件存放在应用目录的voice文件夹
    private val mAudioManager: AudioManager = AudioManager.getInstance(
            File(context.getExternalFilesDir(null) ?: context.filesDir, "voice").apply { mkdirs() }.absolutePath)!!
    private var mCurrentState = STATE_NORMAL
    // 按下后到松开（或出错、超时）之前为true
    private var mReady = false
    // 录音器已开始录音
    private var isRecording = false
    private var mStartTime = 0L
    private var mTime = 0f

    private val mHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        if (msg.what == AudioManager.MSG_ERROR_AUDIO_RECORD && mReady) {
            mReady = false
            isRecording = false
            removeCallbacks(mUpdateVoiceLevel)
            mAudioManager.cancel()
            mDialogManager.dimissDialog()
            changeState(STATE_NORMAL)
            QuataLorConfigure.ShowToast(context, "录音失败，请检查录音权限")
        }
        true
    })

    private val mUpdateVoiceLevel: Runnable = object : Runnable {
        override fun run() {
            if (!isRecording) return
            mTime = (SystemClock.elapsedRealtime() - mStartTime) / 1000f
            mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(7))
            if (mTime >= MAX_SECONDS) {
                // 超过最长时间：结束录音并发送
                mDialogManager.tooLong()
                finishRecording()
                mReady = false
                postDelayed(mDismissDialog, 1300)
                changeState(STATE_NORMAL)
            } else {
                postDelayed(this, 100)
            }
        }
    }

    private val mDismissDialog = Runnable { mDialogManager.dimissDialog() }

    init {
        text = "按住 说话"
    }

    fun setAudioFinishRecorderListener(listener: AudioFinishRecorderListener) {
        mListener = listener
    }

    /** 录音器已开始录音（AudioManager回调） */
    override fun wellPrepared() {
        isRecording = true
        mStartTime = SystemClock.elapsedRealtime()
        mTime = 0f
        post(mUpdateVoiceLevel)
        mListener?.onStart()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // 上一次"时间太短/太长"的提示还在显示时先关掉
                removeCallbacks(mDismissDialog)
                mDialogManager.dimissDialog()
                mReady = true
                changeState(STATE_RECORDING)
                mDialogManager.showRecordingDialog()
                mDialogManager.recording()
                mAudioManager.setOnAudioStageListener(this)
                mAudioManager.setHandle(mHandler)
                mAudioManager.prepareAudio()
            }
            MotionEvent.ACTION_MOVE -> if (mReady) {
                changeState(if (wantToCancel(event.x.toInt(), event.y.toInt())) STATE_WANT_TO_CANCEL else STATE_RECORDING)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (mReady) {
                    if (isRecording) {
                        mTime = (SystemClock.elapsedRealtime() - mStartTime) / 1000f
                    }
                    if (!isRecording || mTime < MIN_SECONDS) {
                        mDialogManager.tooShort()
                        stopRecording()
                        mAudioManager.cancel()
                        postDelayed(mDismissDialog, 1300)
                    } else if (mCurrentState == STATE_WANT_TO_CANCEL || event.action == MotionEvent.ACTION_CANCEL) {
                        mDialogManager.dimissDialog()
                        stopRecording()
                        mAudioManager.cancel()
                    } else {
                        mDialogManager.dimissDialog()
                        finishRecording()
                    }
                }
                mReady = false
                changeState(STATE_NORMAL)
            }
        }
        return true
    }

    private fun stopRecording() {
        isRecording = false
        removeCallbacks(mUpdateVoiceLevel)
    }

    /** 停止录音并把录音文件交给回调 */
    private fun finishRecording() {
        stopRecording()
        mAudioManager.release()
        val path = mAudioManager.currentFilePath
        if (path != null) {
            mListener?.onFinished(mTime, path)
        }
    }

    /** 手指移出按钮上方或左右时为取消 */
    private fun wantToCancel(x: Int, y: Int): Boolean {
        val distance = QuataLorConfigure.dip2px(context, 50f)
        return x < 0 || x > width || y < -distance || y > height + distance
    }

    private fun changeState(state: Int) {
        if (mCurrentState == state) return
        mCurrentState = state
        when (state) {
            STATE_NORMAL -> text = "按住 说话"
            STATE_RECORDING -> {
                text = "松开 结束"
                mDialogManager.recording()
            }
            STATE_WANT_TO_CANCEL -> {
                setText(R.string.want_to_cancle)
                mDialogManager.wantToCancel()
            }
        }
    }

    companion object {
        private const val STATE_NORMAL = 1
        private const val STATE_RECORDING = 2
        private const val STATE_WANT_TO_CANCEL = 3
        private const val MIN_SECONDS = 0.6f
        private const val MAX_SECONDS = 60f
    }
}
