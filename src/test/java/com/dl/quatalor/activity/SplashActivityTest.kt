package com.dl.quatalor.activity

import com.dl.quatalor.AppTest
import com.dl.quatalor.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** J01: the splash counts down and routes to login, or with a saved user to the main screen. */
class SplashActivityTest : AppTest() {
    @Test
    fun freshInstallCountsDownToLogin() {
        val screen = launch()
        assertEquals(LoginActivity::class.java, screen.javaClass)
    }

    @Test
    fun savedUserGoesToMain() {
        login()
        val screen = launch()
        assertEquals(MainActivity::class.java, screen.javaClass)
        assertTrue(texts(screen).contains("商城"))
        val splash = start(SplashActivity::class.java)                  // opened again: the countdown ends on main
        idle(6000)
        assertTrue(splash.isFinishing)
        assertEquals(MainActivity::class.java, next(splash)!!.javaClass)
    }
}
