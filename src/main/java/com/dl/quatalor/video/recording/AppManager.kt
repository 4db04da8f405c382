package com.dl.quatalor.video.recording

import com.dl.quatalor.manager.ActivityManager

/**
 * Activity stack access for the video recording flow. The screens are tracked by the app's
 * ActivityManager (every BaseActivity registers there).
 */
class AppManager private constructor() {

    /**
     * Finishes every tracked screen except the home screen (MainActivity), so the app returns
     * home instead of closing.
     */
    fun finishAllActivity() {
        ActivityManager.toHome()
    }

    companion object {
        private val instance = AppManager()

        fun getInstance(): AppManager? {
            return instance
        }
    }
}
