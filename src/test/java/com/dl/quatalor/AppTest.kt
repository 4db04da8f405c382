package com.dl.quatalor

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dl.quatalor.service.QuataLorConfigure
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.io.File
import java.util.concurrent.TimeUnit

/** Test base: stubs/server on 127.0.0.1, the app's base URLs pointed at it, and the app driven as a user would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer(0)
        server.start()
        val base = "http://127.0.0.1:" + server.port() + "/"
        QuataLorConfigure.URL = base
        QuataLorConfigure.URL_Mall = base + "mall/"
        QuataLorConfigure.URL_FILE = base + "files/"
    }

    /** Runs what the last taps posted (ButterKnife re-enables clicks with a posted task) before the next test. */
    @After
    fun stopServer() {
        ShadowLooper.idleMainLooper()
        server.stop()
    }

    /** Launches the app from the launcher and lets the splash count down. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return follow(start(Class.forName(intent.component!!.className) as Class<out Activity>, intent))
    }

    /** Launches the app and logs in on the login screen; returns the main screen. */
    fun login(phone: String = "13800000001", password: String = "seed123456"): Activity {
        val login = launch()
        login.findViewById<TextView>(R.id.tvPhone).text = phone
        login.findViewById<TextView>(R.id.edtPwd).text = password
        login.findViewById<View>(R.id.tvLogin).performClick()
        return follow(login)
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T {
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        idle()
        return activity
    }

    /** Runs the main looper while server replies arrive (about [ms] of app time). */
    fun idle(ms: Long = 1500) {
        var left = ms
        while (left > 0) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
            left -= 50
        }
    }

    /** Runs the main looper until [done] holds (server replies and image loads arrive on other threads), at most [ms] of real time. */
    fun until(ms: Long = 20000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) idle(100)
        idle(200)
        return done()
    }

    /** Answers the picture picker that [activity] opened with a picture file (a real PNG for ".png"), as a user picking one. */
    fun pickPicture(activity: Activity, name: String, suffix: String = ".jpg"): File {
        val file = File.createTempFile(name, suffix)
        if (suffix == ".png") Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        else file.writeBytes(ByteArray(2048) { it.toByte() })
        val asked = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra("image_Path", file.path))
        return file
    }

    /** The next screen [from] started, started for real (null if none). */
    fun next(from: Activity): Activity? {
        var intent: Intent?
        do {
            intent = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        } while (intent!!.component == null)
        return start(Class.forName(intent.component!!.className) as Class<out Activity>, intent)
    }

    /** Follows each screen the app opens by itself until none follows. */
    fun follow(first: Activity): Activity {
        var current = first
        while (true) {
            idle(6000)
            current = next(current) ?: return current
        }
    }

    fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** Every visible text (or hint of an empty field) on the screen. */
    fun texts(activity: Activity): String {
        val out = ArrayList<String>()
        fun collect(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView) (if (v.text.isNotBlank()) v.text else v.hint)?.let { if (it.isNotBlank()) out.add(it.toString()) }
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(activity.window.decorView)
        return out.joinToString(" | ")
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Every visible non-blank text below [root] (a row, a dialog's window). */
    fun texts(root: View): String {
        val out = ArrayList<String>()
        fun collect(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(root)
        return out.joinToString(" | ")
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
