package com.obnorio.photoframeinmarathi.marathiphotoframe

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket

/**
 * Starts the content-server stand-in (stubs/content-server/serve.sh) once for the test run, unless
 * one already answers on its port.
 */
object ContentServer {
    private var started = false

    fun start() {
        if (started || answers()) return
        val server = ProcessBuilder("sh", "stubs/content-server/serve.sh").redirectErrorStream(true)
            .redirectOutput(File("target/content-server.log")).start()
        Runtime.getRuntime().addShutdownHook(Thread { server.destroy() })
        waitFor { answers() }
        started = true
    }

    private fun answers() = try {
        Socket("127.0.0.1", 8642).close()
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * The asset list in view (or view itself), once it shows count items.
 */
fun loadedList(view: View?, count: Int): RecyclerView {
    val list = view!!.findViewById<RecyclerView>(ResourceIds.id.listAsset) ?: view as RecyclerView
    waitFor { (list.adapter?.itemCount ?: 0) >= count && list.findViewHolderForAdapterPosition(count - 1) != null || count == 0 }
    return list
}

/**
 * Runs the main looper until condition holds, for work that comes back from background threads.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
        if (Looper.myLooper() != null) shadowOf(Looper.getMainLooper()).idle()
    }
}
