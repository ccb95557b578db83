/*
 * Tests the app's start-up: the shared banner held by App, the first-run redirect from
 * MainActivity to StartActivity, and the consent screen's links and start button. It also covers
 * the double-back exit, where a second back within the toast's window closes the screen. Each test
 * builds its own activities; none clears the first-run flag.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe

import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller.MainActivity
import com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller.StartActivity
import lib.core.common.config.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun bannerIsBuiltOnceUntilReleased() {
        val first = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val second = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // App builds the banner for the first activity and hands the same instance to the second.
        val banner = app.getBannerAd(first)
        assertSame(banner, app.getBannerAd(second))
        app.releaseBannerAd()
        // After release, the next call builds a new banner.
        assertNotSame(banner, app.getBannerAd(second))
    }

    @Test
    fun firstRunOpensConsentScreen() {
        // Only create runs: on a first run the activity finishes there and starts StartActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        assertTrue(main.isFinishing)
        assertEquals(StartActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun consentLinksOpenTheirPages() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val text = start.findViewById<TextView>(R.id.textAgree).text as Spanned
        // Each offset is a character position in the consent text that the test takes to lie
        // inside that link; single() fails if none or several clickable spans cover it.
        for ((offset, page) in listOf(44 to R.string.privacy, 63 to R.string.terms)) {
            text.getSpans(offset, offset, ClickableSpan::class.java).single().onClick(start.findViewById(R.id.textAgree))
            val opened = shadowOf(start).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(start.getString(page), opened.dataString)
        }
    }

    @Test
    fun startClearsFirstRunAndOpensMainScreen() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The button handler takes any View, so a bare one stands in for the tapped button.
        start.start(View(start))
        assertFalse(AppPreferences.getInstance().shouldOpenStart())
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
        assertTrue(start.isFinishing)
    }

    @Test
    fun backTwiceWithinTwoSecondsCloses() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        start.onBackPressed()
        assertEquals(start.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(start.isFinishing)
        // 2.1 seconds pass, more than the two-second window, so the next back only shows the toast
        // again.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS)
        start.onBackPressed()
        assertFalse(start.isFinishing)
        // This back comes within the window that the previous one opened, so the screen finishes.
        start.onBackPressed()
        assertTrue(start.isFinishing)
    }
}
