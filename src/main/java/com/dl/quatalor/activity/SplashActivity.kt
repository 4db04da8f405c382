/*
 * Shows a full-screen splash with a five-step countdown, then sends the user to the login screen
 * or the main screen. onCreate stores in QuataLorConfigure whether WeChat is installed and the
 * display size, builds userInterface, and posts timer on mHandler. Each timer tick lowers time and
 * sends it as a message. The handler updates the skip label and calls StartMain when the count
 * reaches zero. Tapping the label cancels the timer and calls StartMain at once. StartMain loads
 * the stored user, chooses LoginActivity or MainActivity from it, and finishes the splash in every
 * branch.
 */
package com.dl.quatalor.activity

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alivc.player.AliVcMediaPlayer
import com.dl.quatalor.MainActivity
import com.dl.quatalor.R
import com.dl.quatalor.data.SQL
import com.dl.quatalor.interfaces.UserInterface
import com.dl.quatalor.manager.PreferenceManager
import com.dl.quatalor.service.QuataLorConfigure
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

class SplashActivity : AppCompatActivity() {
    /**
     * Seconds left on the countdown. timer lowers it before sending, so a start of 5 produces the
     * messages 4, 3, 2, 1 and 0.
     */
    var time = 5
    private var msgApi: IWXAPI? = null
    var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Message 0 ends the countdown. Removing timer drops the run that the same tick
            // already queued, and StartMain then leaves the splash.
            if (msg.what <= 0) {
                this.removeCallbacks(timer)
                findViewById<TextView>(R.id.tvJump).visibility = View.GONE
                StartMain()
            } else if (msg.what == 1) {
                // With one second left the label stops being clickable, which leaves the zero
                // message as the only route to StartMain.
                findViewById<TextView>(R.id.tvJump).isClickable = false
            }
            // This runs for every message, including 0, so a time of 4 makes the label end in 04.
            findViewById<TextView>(R.id.tvJump).text = "跳过 0$time"
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        msgApi!!.registerApp("YOUR_WECHAT_APP_ID")
        // Keeps the result of the WeChat install check in the shared config.
        QuataLorConfigure.WEIXINICON=msgApi!!.isWXAppInstalled()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val intent: Intent = intent
        // The task already exists and was only brought to the front; do not show the splash again
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        val windowManager = this.windowManager
        val display = windowManager.defaultDisplay
        val point = Point()
        display.getSize(point)
        // The display size in pixels is stored globally before the layout is inflated.
        QuataLorConfigure.width = point.x
        QuataLorConfigure.height = point.y
        setContentView(R.layout.activity_splash)
        QuataLorConfigure.userInterface = QuataLorConfigure.create()!!
            .create(UserInterface::class.java)
        // The first tick runs one second after creation.
        mHandler.postDelayed(timer, 1000)
        findViewById<TextView>(R.id.tvJump).setOnClickListener {
            val view = findViewById<View>(R.id.tvJump)
            // Disabling the label stops a second tap from calling StartMain again.
            view.setEnabled(false)
            mHandler.removeCallbacks(timer)
            StartMain()
        }
        AliVcMediaPlayer.init(getApplicationContext())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, queued ticks would keep posting messages, and the handler would touch
        // views and call StartMain for a destroyed activity.
        mHandler.removeCallbacks(timer)
    }

    /**
     * Once time falls below zero the runnable returns without posting itself again, so the chain
     * ends even if it was never removed.
     */
    var timer: Runnable = object : Runnable {
        override fun run() {
            time--
            if (time < 0) {
                return
            }
            mHandler.postDelayed(this, 1000)
            mHandler.sendEmptyMessage(time)
        }
    }

    fun isUserLogin(): Boolean {
        val manager = PreferenceManager.getInstance(this)
        //如果存在则是已登陆,否则没有登录
        return (manager!!.getBoolean("is_login"))
    }

    fun StartMain() {
        // A null result means no user is saved, so the login screen is opened.
        QuataLorConfigure.userObj = SQL.Select_User()
        if (QuataLorConfigure.userObj == null) {

            startActivity(Intent(this,LoginActivity::class.java))
            this.finish()
            return
        }
        // A token of "-1" or an empty token counts as logged out. The saved username is passed to
        // LoginActivity as the username extra.
        if (QuataLorConfigure.userObj!!.token.equals("-1") || QuataLorConfigure.userObj!!.token.equals(
                ""
            )
        ) {
            val intent=Intent(this,LoginActivity::class.java)
            intent.putExtra("username",QuataLorConfigure.userObj!!.username)
            startActivity(intent)
            this.finish()
            return
        }
        // Every user who reaches the main screen has sex set to 2 on the shared object.
        QuataLorConfigure.userObj!!.sex=2
        startActivity(Intent(this, MainActivity::class.java))
        this.finish()
    }

    override fun onResume() {
        super.onResume()
        // Works with the call in onPause so that MobclickAgent tracks the time this screen is in
        // the foreground.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        var result = -1
        if (requestCode == 0) {
            if (grantResults.size > 0) {
                result = grantResults[0]
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
    }
}
