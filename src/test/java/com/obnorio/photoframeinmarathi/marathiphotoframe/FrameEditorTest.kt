/*
 * Robolectric tests that drive the frame list, the download preview, the editor and the main
 * screen's Saved and apps tabs against the content server, which startServer starts once for the
 * class. Lists and downloads finish on background threads, so each step waits through loadedList
 * or waitFor before asserting. Every frame screen gets the category birthday (folder "101", type
 * "fr"), whose list holds three assets: b1 needs a file under Items/101, b2 must be downloaded,
 * and position 2 opens at once.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.obnorio.base.apps.controller.AppStoreFragment
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.controller.AssetFragment
import com.obnorio.photoframeinmarathi.marathiphotoframe.editor.controller.EditorActivity
import com.obnorio.photoframeinmarathi.marathiphotoframe.gallery.controller.GalleryFragment
import com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller.FrameActivity
import com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller.MainActivity
import lib.core.common.config.AppConfig
import lib.core.common.config.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FrameEditorTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val birthday = Category("101", "Birthday", type = "fr")

    /**
     * setup takes the activity through create, start and resume; deepLink goes in as the
     * "deep_link" extra.
     */
    private fun frames(deepLink: AssetItem? = null) = Robolectric.buildActivity(FrameActivity::class.java,
        Intent(app, FrameActivity::class.java).putExtra("data", birthday).putExtra("deep_link", deepLink)).setup().get()

    private fun tap(list: RecyclerView, position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()

    private fun label(list: RecyclerView, position: Int) =
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.textDownload).visibility

    private fun toolbar(activity: FragmentActivity) = activity.findViewById<Toolbar>(ResourceIds.id.toolbar).visibility

    /**
     * Without folder, returns the first fragment of type T; with folder, returns the AssetFragment
     * whose category has that folder. first throws if none matches.
     */
    private inline fun <reified T : Fragment> fragment(activity: FragmentActivity, folder: String? = null) =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().first { folder == null || (it as AssetFragment).category!!.folder == folder }

    @Test
    fun previewDownloadsTheFrameAndUseOpensTheEditor() {
        val frames = frames()
        val assets = loadedList(frames.window.decorView, 3)
        tap(assets, 1)
        // The preview hides the toolbar while it is open.
        assertEquals(View.GONE, toolbar(frames))
        // The download label on row 1 disappears once its file is saved.
        waitFor { label(assets, 1) == View.GONE }
        assertTrue(File(app.filesDir, "Items/101/b2.data").exists())

        frames.findViewById<View>(R.id.frameUse).performClick()
        val editor = shadowOf(frames).nextStartedActivity
        assertEquals(EditorActivity::class.java.name, editor.component!!.className)
        // The editor gets the downloaded file's path as localPath, so it loads the frame from
        // disk.
        assertEquals(File(app.filesDir, "Items/101/b2.data").path, editor.getParcelableExtra<AssetItem>("data")!!.localPath)
        assertEquals(birthday, editor.getParcelableExtra("mode"))
        assertEquals(View.VISIBLE, toolbar(frames))
    }

    @Test
    fun backClosesThePreviewAndKeepsTheBanner() {
        val frames = frames()
        tap(loadedList(frames.window.decorView, 3), 1)
        // The first back press only closes the preview; the second finishes the activity.
        frames.onBackPressed()
        assertNull(frames.findViewById(R.id.frameUse))
        assertEquals(View.VISIBLE, toolbar(frames))
        assertEquals(1, frames.findViewById<FrameLayout>(ResourceIds.id.adBottom).childCount)
        assertFalse(frames.isFinishing)
        frames.onBackPressed()
        assertTrue(frames.isFinishing)
    }

    @Test
    fun failedDownloadSaysSoAndClosing() {
        val frames = frames()
        val assets = loadedList(frames.window.decorView, 3)
        // Changed after the list has loaded, so only the download of row 0 goes to an address that
        // cannot answer.
        AppConfig.getInstance().serverUrl = "http://127.0.0.1:9"
        tap(assets, 0)
        val status = frames.findViewById<TextView>(R.id.frameStatus)
        waitFor { status.text == frames.getString(R.string.download_failed) }
        // Use stays disabled when the download fails.
        assertFalse(frames.findViewById<View>(R.id.frameUse).isEnabled)
        frames.findViewById<View>(R.id.frameClose).performClick()
        assertNull(frames.findViewById(R.id.frameUse))
        assertEquals(View.VISIBLE, toolbar(frames))
    }

    @Test
    fun downloadedOrOwnFramesOpenTheEditorAtOnceAndDeepLinksPreview() {
        // An empty b1.data file is enough for row 0 to count as downloaded.
        File(app.filesDir, "Items/101/b1.data").apply { parentFile!!.mkdirs() }.writeText("")
        val frames = frames()
        val assets = loadedList(frames.window.decorView, 3)
        for (position in listOf(0, 2)) {
            tap(assets, position)
            assertEquals(EditorActivity::class.java.name, shadowOf(frames).nextStartedActivity.component!!.className)
        }
        // A deep link to b2 opens the preview straight away, which hides the toolbar.
        assertEquals(View.GONE, toolbar(frames(AssetItem("b2"))))
    }

    @Test
    fun editorPlacesStickersSetsGradientsAndSavesForTheSavedTab() {
        val editor = Robolectric.buildActivity(EditorActivity::class.java, Intent(app, EditorActivity::class.java)
            .putExtra("data", AssetItem("frame_builtin", sourceType = 1)).putExtra("mode", birthday)).setup().get()
        val pager = editor.findViewById<ViewPager>(R.id.editorPager)
        // Three pages: the frame's own category, then the two categories the server lists, folders
        // "201" and "202".
        waitFor { pager.adapter!!.count == 3 }
        val canvas = editor.findViewById<FrameLayout>(R.id.editorCanvas)

        pager.currentItem = 1
        val stickers = loadedList(fragment<AssetFragment>(editor, "201").view, 2)
        tap(stickers, 1)
        // Row 1 is placed at once, adding one child to editorCanvas.
        assertEquals(3, canvas.childCount)
        tap(stickers, 0)
        // Row 0 first opens a FrameView and downloads; Use becomes enabled once the download is
        // done.
        waitFor { editor.findViewById<View>(R.id.frameUse)?.isEnabled == true }
        editor.findViewById<View>(R.id.frameUse).performClick()
        // Use goes through launchEditor, and because category 201's type is not "f" or "fr", the
        // asset becomes a second sticker.
        assertEquals(4, canvas.childCount)
        assertEquals("201/s1", canvas.getChildAt(3).contentDescription)

        pager.currentItem = 2
        tap(loadedList(fragment<AssetFragment>(editor, "202").view, 2), 0)
        // A gradient pick fills editorPhoto with a GradientDrawable.
        assertTrue(editor.findViewById<ImageView>(R.id.editorPhoto).drawable is GradientDrawable)

        editor.pickPhoto(canvas)
        // Only the picker's start is checked; no result is delivered, so the photo stays
        // unchanged.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(editor).nextStartedActivity.action)
        editor.save(canvas)
        assertEquals(editor.getString(R.string.picture_saved), ShadowToast.getTextOfLatestToast())
        // One save is expected to leave exactly one file in the Saved folder.
        assertEquals(1, GalleryFragment.savedDir(app).listFiles()!!.size)
    }

    @Test
    fun savedTabListsPicturesNewestFirst() {
        // Stored as false so shouldOpenStart returns false when MainActivity starts.
        AppPreferences.getInstance().setFirstRun(false)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // With count 0, loadedList returns at once, and the Saved tab shows no pictures.
        assertEquals(0, loadedList(fragment<GalleryFragment>(controller.get()).view, 0).adapter!!.itemCount)
        val dir = GalleryFragment.savedDir(app).apply { mkdirs() }
        File(dir, "old.png").apply { writeText("") }.setLastModified(1000)
        File(dir, "new.png").apply { writeText("") }.setLastModified(2000)
        // Pausing and resuming reruns GalleryFragment.onResume, which reads the folder again.
        controller.pause().resume()
        val saved = loadedList(fragment<GalleryFragment>(controller.get()).view, 2)
        assertEquals("new.png", saved.findViewHolderForAdapterPosition(0)!!.itemView.contentDescription)
    }

    @Test
    fun appsTabListsTheMakersAppsAndOpensTheirStorePages() {
        AppPreferences.getInstance().setFirstRun(false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Page 2 of the main pager is the apps tab.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        val apps = loadedList(fragment<AppStoreFragment>(main).view, 2)
        assertEquals("Marathi Calendar", apps.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.appName).text)
        tap(apps, 1)
        assertEquals("market://details?id=com.obnorio.marathigreetings", shadowOf(main).nextStartedActivity.dataString)
    }

    companion object {
        /**
         * JvmStatic makes this a static method of the test class, which JUnit requires for
         * BeforeClass.
         */
        @JvmStatic
        @BeforeClass
        fun startServer() = ContentServer.start()
    }
}
