package com.dl.quatalor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dl.quatalor.service.QuataLorConfigure
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubserver.StubServer
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

/**
 * The README's start command (`mvn test -Pstart`): Robolectric hosts the app. Starts stubs/server on
 * 127.0.0.1, points the app's base URLs at it (the host's setting), launches the manifest's launcher
 * and follows each screen the app itself opens, printing what it shows. A user then logs in on the
 * login screen with a seeded account, and the app is launched again with that saved user.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        val server = StubServer(0)
        server.start()
        val base = "http://127.0.0.1:" + server.port() + "/"
        QuataLorConfigure.URL = base
        QuataLorConfigure.URL_Mall = base + "mall/"
        QuataLorConfigure.URL_FILE = base + "files/"
        try {
            println("== fresh install")
            var screen = follow(launch())
            if (screen.javaClass.simpleName == "LoginActivity") {
                println("== the user logs in as 13800000001")
                screen.findViewById<TextView>(R.id.tvPhone).text = "13800000001"
                screen.findViewById<TextView>(R.id.edtPwd).text = "seed123456"
                screen.findViewById<View>(R.id.tvLogin).performClick()
                screen = follow(screen)
                println("== the app is started again, with the saved user")
                screen = follow(launch())
            }
            png(screen, File("target/start-screen.png"))
        } finally {
            server.stop()
        }
    }

    private fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return show(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get())
    }

    /** Waits as a user would, and follows each screen that the app starts, until none follows. */
    private fun follow(first: Activity): Activity {
        var current = first
        while (true) {
            var next: Intent? = null
            for (i in 0 until 80) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
                Thread.sleep(20)
                next = shadowOf(current).nextStartedActivity
                if (next != null) break
            }
            if (next == null || next.component == null) return current
            current = show(Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get())
        }
    }

    private fun show(activity: Activity): Activity {
        ShadowLooper.idleMainLooper()
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        println("[" + activity.javaClass.simpleName + "] " + texts.joinToString(" | "))
        return activity
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) (if (view.text.isNotBlank()) view.text else view.hint)?.let { if (it.isNotBlank()) texts.add(it.toString()) }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private fun png(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen written to " + file.path)
    }
}
