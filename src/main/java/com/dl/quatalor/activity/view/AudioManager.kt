/*
 * Records microphone audio into a file named after the current millisecond timestamp, through one
 * shared instance from getInstance. A caller starts recording with prepareAudio, polls
 * getVoiceLevel while recording, and finishes with release to keep the file or cancel to delete
 * it. Failures are not thrown; they go to the optional Handler as MSG_ERROR_AUDIO_RECORD.
 * isPrepared becomes true only after the recorder starts, and it gates level polling.
 */
package com.dl.quatalor.activity.view

import android.media.MediaRecorder
import android.os.Handler
import java.io.File
import java.io.IOException
import java.util.HashSet

/**
 * 录音工具类， 单例模式
 */
class AudioManager private constructor(private var mDirString: String) {

    private var mRecorder: MediaRecorder? = null // 声音录制
    var currentFilePath: String? = null // 声音文件
        private set
    private var isPrepared: Boolean = false // 是否准备好

    /**
     * vocNum and vocAuthority hold the first ten amplitude samples for the silent-recorder check.
     * check is cleared once the samples are seen to differ, and nothing in the class sets it back
     * to true.
     */
    private var vocNum = 0
    private var vocAuthority = IntArray(10)
    private var check = true

    var mListener: AudioStageListener? = null // 接口

    fun setHandle(handler: Handler?) {
        this.handler = handler
    }

    private var handler: Handler? = null

    interface AudioStageListener {
        fun wellPrepared()
    }

    fun setOnAudioStageListener(listener: AudioStageListener) {
        mListener = listener
    }

    // 设置音频文件存储路径
    fun setVocDir(dir: String) {
        mDirString = dir
    }

    /**
     * 准备并开始录音，声音存入文件
     */
    fun prepareAudio() {
        try {
            isPrepared = false
            val dir = File(mDirString)

            val fileName = generalFileName()
            val file = File(dir, fileName)

            // The path is stored before the recorder is set up, so cancel can still delete the
            // file after a failed start.
            currentFilePath = file.absolutePath

            mRecorder = MediaRecorder()
            // 设置输出文件
            mRecorder!!.setOutputFile(file.absolutePath)
            // 设置音频源麦克风
            mRecorder!!.setAudioSource(MediaRecorder.AudioSource.MIC)
            mRecorder!!.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)

            // 设置音频编码
            mRecorder!!.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            mRecorder!!.setAudioEncodingBitRate(16)


            // 设置采样率
            mRecorder!!.setAudioSamplingRate(44100)

            mRecorder!!.prepare()
            mRecorder!!.start()

            // The listener is notified before isPrepared is set, so getVoiceLevel still returns 1
            // if it is called from inside wellPrepared.
            if (mListener != null) {
                mListener!!.wellPrepared()
            }
            isPrepared = true
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            if (handler != null)
                handler!!.sendEmptyMessage(MSG_ERROR_AUDIO_RECORD)
        } catch (e: IOException) {
            e.printStackTrace()
            if (handler != null)
                handler!!.sendEmptyMessage(MSG_ERROR_AUDIO_RECORD)
        } catch (e: Exception) {
            e.printStackTrace()
            if (handler != null)
                handler!!.sendEmptyMessage(MSG_ERROR_AUDIO_RECORD)
        }

    }

    // 以当前时间戳作为文件名
    private fun generalFileName(): String {
        return System.currentTimeMillis().toString()
    }


    // 获取声音级别
    fun getVoiceLevel(maxLevel: Int): Int {
        if (isPrepared) {
            try {
                val maxAmplitude = mRecorder!!.maxAmplitude
                // Calls 1 to 10 fill the sample array, and call 11 compares them. If all ten are
                // equal, an error is sent and sampling restarts from zero.
                if (check) {
                    if (vocNum < 10) {
                        vocAuthority[vocNum] = maxAmplitude
                        vocNum++
                    } else {
                        // 前10次振幅完全相同，视为录音异常（如无权限）
                        val val_set = HashSet<Int>()
                        for (i in 0 until vocNum) {
                            val_set.add(vocAuthority[i])
                        }
                        if (val_set.size == 1) {
                            if (handler != null)
                                handler!!.sendEmptyMessage(MSG_ERROR_AUDIO_RECORD)
                            vocNum = 0
                            vocAuthority = IntArray(10)
                        } else
                            check = false
                    }
                }
                // Integer scaling maps the amplitude to 1..maxLevel. With maxLevel 7, an amplitude
                // of 16384 gives 7*16384/32768+1 = 4, and 0 gives 1.
                return maxLevel * maxAmplitude / 32768 + 1
            } catch (e: Exception) {
                if (handler != null)
                    handler!!.sendEmptyMessage(MSG_ERROR_AUDIO_RECORD)
                return 1
            }

        }
        return 1
    }

    // 释放资源
    fun release() {
        if (mRecorder != null) {
            isPrepared = false
            try {
                // stop() can throw; the recorder is released and nulled either way.
                mRecorder!!.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // release() runs even when stop() failed, so the native recorder is freed either way.
            mRecorder!!.release()

            mRecorder = null
        }
    }

    // 取消
    fun cancel() {
        // The recorder is released first, so the file is closed before it is deleted.
        release()
        if (currentFilePath != null) {
            val file = File(currentFilePath!!)
            file.delete()
            currentFilePath = null
        }
    }

    companion object {

        const val MSG_ERROR_AUDIO_RECORD = -4
        private var mInstance: AudioManager? = null


        /**
         * dir is used only when the instance is first created. After that, the directory changes
         * only through setVocDir.
         */
        fun getInstance(dir: String): AudioManager? {
            if (mInstance == null) {
                synchronized(AudioManager::class.java) {
                    if (mInstance == null) {
                        mInstance = AudioManager(dir)
                    }
                }
            }
            return mInstance
        }
    }

}
