/*
 * Tests the category list on the main screen, the frame list screen and the category loader, all
 * against the content server that the companion starts once for the class. Category rows open
 * FrameActivity, with the tapped Category in the "data" extra, only once both storage and camera
 * are granted. The loader tests read their callbacks through Recorder, which writes each call as a
 * string in arrival order. Successive loads share the app's files within a test, so a later load
 * sees the copy that an earlier one saved.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v7.app.ActionBar
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.loader.CategoryCallback
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.loader.CategoryLoader
import com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller.FrameActivity
import com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller.MainActivity
import lib.core.common.config.AppConfig
import lib.core.common.config.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FramesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The order matters: each grant-result array passed to onRequestPermissionsResult is read
     * index by index against this one, storage first and camera second.
     */
    private val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

    /**
     * Starts FrameActivity with the category as its "data" extra and runs it through setup; a null
     * category puts no usable data in the extra.
     */
    private fun frameActivity(category: Category?) =
        Robolectric.buildActivity(FrameActivity::class.java, Intent(app, FrameActivity::class.java).putExtra("data", category)).setup().get()

    @Test
    fun categoriesLoadIntoTwoColumnsHighestOrderFirst() {
        // Clears the first-run flag; otherwise MainActivity finishes at once and opens the consent
        // screen, as StartTest checks.
        AppPreferences.getInstance().setFirstRun(false)
        val list = loadedList(Robolectric.buildActivity(MainActivity::class.java).setup().get().window.decorView, 3)
        assertEquals(2, (list.layoutManager as GridLayoutManager).spanCount)
        // Reads the name label of each of the first three rows in adapter order.
        val names = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(ResourceIds.id.textName).text }
        assertEquals(listOf("सण", "वाढदिवस", "लग्न"), names)
    }

    @Test
    fun categoryTapOpensFramesOnceStorageAndCameraAreGranted() {
        AppPreferences.getInstance().setFirstRun(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Takes row 1, the second category, which the later asserts show is folder "101" of type
        // "fr".
        val row = loadedList(main.window.decorView, 3).findViewHolderForAdapterPosition(1)!!.itemView

        row.performClick()
        // The first tap without permissions asks for them with request code 100; Robolectric
        // records that request as a started activity carrying the request-permissions action.
        assertEquals(100, shadowOf(main).lastRequestedPermission.requestCode)
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).nextStartedActivity.action)
        // Both denied: the rationale dialog shows the storage message.
        main.onRequestPermissionsResult(100, permissions, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED))
        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.permission_storage), rationale.findViewById<TextView>(android.R.id.message)!!.text)

        // storage without camera is not enough: nothing opens
        main.onRequestPermissionsResult(100, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertNull(shadowOf(main).nextStartedActivity)
        main.onRequestPermissionsResult(100, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // Both granted: the tapped row's Category is passed on in the "data" extra.
        val category = shadowOf(main).nextStartedActivity.getParcelableExtra<Category>("data")!!
        assertEquals("101", category.folder)
        assertEquals("fr", category.type)

        // With both permissions granted to the whole app, a tap opens FrameActivity directly, with
        // no request in between.
        shadowOf(app).grantPermissions(*permissions)
        row.performClick()
        assertEquals(FrameActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun frameListShowsEachAssetByItsState() {
        // Copies a stub PNG into the app's files as Items/101/b1.data, so asset b1 of folder 101
        // counts as downloaded before the screen opens.
        File(app.filesDir, "Items/101/b1.data").apply { parentFile!!.mkdirs() }.writeBytes(File("stubs/content-server/data/img/101/b1.png").readBytes())
        val frames = frameActivity(Category("101", "Birthday", type = "fr"))
        assertEquals("Birthday", frames.supportActionBar!!.title)
        assertTrue(frames.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        // The bottom ad container holds exactly one child, the banner.
        assertEquals(1, frames.findViewById<FrameLayout>(ResourceIds.id.adBottom).childCount)

        val list = loadedList(frames.window.decorView, 3)
        assertEquals(2, (list.layoutManager as StaggeredGridLayoutManager).spanCount)
        val labels = (0 until 3).map { list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.textDownload).visibility }
        // b1 is downloaded, b2 is not, frame_builtin is one of the app's own images
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), labels)
    }

    @Test
    fun frameScreenWithoutCategoryCloses() {
        assertTrue(frameActivity(null).isFinishing)
    }

    /**
     * Records callbacks as strings in order: a whole list becomes "list [folders]" and a single
     * category becomes its folder.
     */
    private class Recorder : CategoryCallback {
        val calls = ArrayList<String>()

        override fun onCategoriesLoaded(list: ArrayList<Category>) {
            calls.add("list " + list.map { it.folder })
        }

        override fun onCategoryLoaded(category: Category) {
            calls.add(category.folder)
        }
    }

    private fun load(recorder: Recorder, calls: Int, cancel: Boolean = false): List<String> {
        // A fresh loader for each call, so only files it has saved carry over between loads.
        val loader = CategoryLoader().apply { basePath = "/as/c/"; callback = recorder }
        loader.load(app, 1)
        // A cancel comes right after load, before any callback can arrive.
        if (cancel) loader.cancel()
        waitFor { recorder.calls.size >= calls }
        // time for any call that should not come
        Thread.sleep(300)
        // Runs anything posted to the main looper, so that callbacks delivered there are counted
        // before the list is returned.
        ShadowLooper.idleMainLooper()
        return recorder.calls
    }

    @Test
    fun loaderGivesTheSavedCopyFirstThenWhatIsNew() {
        // First load: the saved list is empty, and then 201 and 202 arrive one by one. Second
        // load: the saved copy already holds both, so only the list call comes. A cancelled load
        // reports nothing at all.
        assertEquals(listOf("list []", "201", "202"), load(Recorder(), 3))
        assertEquals(listOf("list [201, 202]"), load(Recorder(), 1))
        assertEquals(listOf<String>(), load(Recorder(), 0, cancel = true))
    }

    @Test
    fun loaderKeepsTheSavedCopyWhenTheServerIsDown() {
        load(Recorder(), 3)
        // Points the config at a server URL that the test expects to be unreachable, after the
        // first load has saved a copy.
        AppConfig.getInstance().serverUrl = "http://127.0.0.1:9"
        assertEquals(listOf("list [201, 202]"), load(Recorder(), 1))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startServer() = ContentServer.start()
    }
}
