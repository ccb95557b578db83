package com.obnorio.photoframeinmarathi.marathiphotoframe

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obnorio.photoframeinmarathi.marathiphotoframe.start.controller.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start example: the host's part of a user's first start. It starts the launcher
 * Activity, follows it to the screen it opens, prints that screen's texts and writes it to
 * target/launch.png. Run it with `mvn test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun launch() {
        ContentServer.start()
        val screen = launch(Robolectric.buildActivity(MainActivity::class.java).create())
        val root = screen.window.decorView
        printTexts(root)
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${screen.javaClass.simpleName}, picture: target/launch.png")
    }

    /**
     * As Android does: an activity that finishes in onCreate goes straight to onDestroy, and the
     * one it started comes up in its place.
     */
    private fun launch(controller: ActivityController<out Activity>): Activity {
        val activity = controller.get()
        if (!activity.isFinishing) return controller.start().resume().visible().get()
        controller.destroy()
        val next = shadowOf(activity).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return launch(Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).create())
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
