/*
 * Tests the main screen: title, tabs, ads, drawer, menu links, the back and exit flow, the update
 * prompt, incoming intents and the restart request. Each test first clears the first-run flag,
 * then calls start, which waits for AppConfig to load before building MainActivity through a
 * controller. The main and view helpers read that controller, so start must come first. Started
 * activities are taken from the shadow one at a time by opened, which idles the looper before
 * reading. Page 2 of the pager is the Apps tab.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe

import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.GravityCompat
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller.FrameActivity
import com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller.MainActivity
import lib.core.common.config.AppConfig
import lib.core.common.config.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val app get() = RuntimeEnvironment.getApplication() as App
    /**
     * Set only by start; reading main before start throws.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private val main get() = controller.get()

    @Before
    fun acceptTerms() {
        AppPreferences.getInstance().setFirstRun(false)
    }

    private fun start(intent: Intent? = null) {
        var loaded = false
        // The callback sets the flag once the config is loaded; the activity is built only after
        // that, so it sees the loaded values, such as the ad mode.
        AppConfig.getInstance().whenLoaded { loaded = true }
        waitFor { loaded }
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    private fun <T : View> view(id: Int) = main.findViewById<T>(id)

    /**
     * Index of the current page; 2 is the third tab, Apps.
     */
    private fun pager() = view<ViewPager>(R.id.viewPager).currentItem

    /**
     * Advances the main looper by one second, so that delayed posts such as starting an activity
     * can run.
     */
    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    /**
     * The drawer slides from computeScroll, which drawing calls: do the drawing's part.
     */
    private fun drawerOpen(drawer: DrawerLayout): Boolean {
        // 30 steps of 20 ms give the slide 600 ms of looper time, each step followed by the scroll
        // computation that drawing would do.
        repeat(30) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
            drawer.computeScroll()
        }
        return drawer.isDrawerOpen(GravityCompat.START)
    }

    /**
     * Each call takes the next started activity from the shadow, so repeated calls never return
     * the same intent; it returns null when nothing was started.
     */
    private fun opened(): Intent? {
        idle()
        return shadowOf(main).nextStartedActivity
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = ContentServer.start()
    }

    @Test
    fun mainScreenShowsTabsDrawerHeaderBannerAndInterstitial() {
        start()
        assertEquals(main.getString(R.string.app_name), main.supportActionBar!!.title)
        val tabs = view<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("Frames", "Saved", "Apps"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, view<FrameLayout>(R.id.adBottom).childCount)
        // The interstitial is loaded as soon as the screen starts.
        assertTrue(MainActivity.getInterstitialAd(main)!!.isLoaded())

        val drawer = view<DrawerLayout>(R.id.drawerLayout)
        // Opens the drawer without animation, so the header is on screen at once.
        drawer.openDrawer(GravityCompat.START, false)
        assertEquals(main.getString(R.string.dev), view<TextView>(R.id.textDev).text)
        // Tapping the drawer header moves to the Apps page and closes the drawer.
        view<View>(R.id.navHeaderLayout).performClick()
        assertEquals(2, pager())
        assertFalse(drawerOpen(drawer))
    }

    @Test
    fun menuAndDrawerOpenPagesShareAndApps() {
        start()
        // Each menu item must be handled, and must open the page URL that its string resource
        // holds.
        for ((item, page) in listOf(R.id.action_attribution to R.string.attribution, R.id.action_privacy to R.string.privacy, R.id.action_terms to R.string.terms)) {
            assertTrue(shadowOf(main).clickMenuItem(item))
            assertEquals(main.getString(page), opened()!!.dataString)
        }
        shadowOf(main).clickMenuItem(R.id.action_share)
        // Share starts a chooser; the send intent is inside its EXTRA_INTENT.
        val share = opened()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(main.packageName))
        main.onNavigationItemSelected(RoboMenuItem(R.id.nav_apps))
        assertEquals(2, pager())
    }

    @Test
    fun backClosesDrawerThenTogglesExitPanelAndShowsInterstitial() {
        start()
        val drawer = view<DrawerLayout>(R.id.drawerLayout)
        drawer.openDrawer(GravityCompat.START, false)
        // With the drawer open, back only closes it; the exit panel stays hidden.
        main.onBackPressed()
        assertFalse(drawerOpen(drawer))
        assertEquals(View.GONE, view<View>(R.id.exitOption).visibility)

        // The second back shows the exit panel and text, and moves the pager to Apps.
        main.onBackPressed()
        assertEquals(View.VISIBLE, view<View>(R.id.exitOption).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.exitText).visibility)
        assertEquals(2, pager())
        // ad mode 1 from the content server and a count past 2: the interstitial showed, the count restarts
        assertEquals(0, AppPreferences.getInstance().getAdCount())
        // the closed interstitial was loaded again
        assertTrue(MainActivity.getInterstitialAd(main)!!.isLoaded())

        // The exit panel outlives the first pause and resume, and is hidden after the second.
        controller.pause().resume()
        assertEquals(View.VISIBLE, view<View>(R.id.exitOption).visibility)
        controller.pause().resume()
        assertEquals(View.GONE, view<View>(R.id.exitOption).visibility)

        main.onBackPressed()
        main.onBackPressed()
        assertEquals(View.GONE, view<View>(R.id.exitText).visibility)
        main.onBackPressed()
        // After three more backs, exit on the exit panel finishes the activity.
        main.exit(view(R.id.exitOption))
        assertTrue(main.isFinishing)
    }

    @Test
    fun updatePromptOpensStoreOrStaysAwayAfterLater() {
        // A version code of 0 makes the installed app older than the version the config offers, so
        // the update prompt shows on start.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 0
        start()
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("market://details?id=" + main.packageName, opened()!!.dataString)
        // the listener also told the user by a notification on the updates channel
        val notifications = shadowOf(main.getSystemService(NotificationManager::class.java))
        assertEquals(1, notifications.allNotifications.size)
        assertEquals("updates", notifications.allNotifications[0].channelId)

        // Stopping and starting again brings the prompt back after the positive button.
        controller.pause().stop().start()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The negative button dismisses the prompt; after the next stop and start, the latest
        // dialog is no longer showing, so no new prompt appeared.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        controller.stop().start()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun incomingIntentsOpenLinkUriAppsOrFrame() {
        start()
        // Incoming modes: 1 opens the link in "data", 2 opens it as a URI, 1 with empty data opens
        // nothing, 3 moves to Apps, and 4 opens FrameActivity.
        controller.newIntent(Intent().putExtra("mode", 1).putExtra("data", "http://localhost:8642/pages/terms.html"))
        assertEquals("http://localhost:8642/pages/terms.html", opened()!!.dataString)
        controller.newIntent(Intent().putExtra("mode", 2).putExtra("data", "market://details?id=x"))
        assertEquals("market://details?id=x", opened()!!.dataString)
        controller.newIntent(Intent().putExtra("mode", 1).putExtra("data", ""))
        assertNull(opened())
        controller.newIntent(Intent().putExtra("mode", 3))
        assertEquals(2, pager())

        val asset = AssetItem("b1")
        val category = Category("101", "Birthday")
        // Mode 4 passes the asset on as "deep_link" and the category on as "data", both compared
        // by equality.
        controller.newIntent(Intent().putExtra("mode", 4).putExtra("uri", asset).putExtra("data", category))
        val frame = opened()!!
        assertEquals(FrameActivity::class.java.name, frame.component!!.className)
        assertEquals(asset, frame.getParcelableExtra("deep_link"))
        assertEquals(category, frame.getParcelableExtra("data"))
    }

    @Test
    fun restartRequestStartsTheAppAnew() {
        AppPreferences.getInstance().setRestartNeeded(true)
        start()
        // The restart intent is started from the application, so it is read from the application's
        // shadow rather than the activity's.
        val restart = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component!!.className)
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(AppPreferences.getInstance().isRestartNeeded())
    }
}
