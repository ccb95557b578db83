/*
 * show() needs assetModel and categoryModel set first and starts one fetch. Its main-thread
 * callback checks released, then either shows a failure text or saves the bytes. After saving it
 * records localPath on the passed AssetItem, enables frameUse and displays the saved file.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe

import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.obnorio.base.utility.ImageUtils
import com.obnorio.base.utility.Utility
import java.io.File

/**
 * Previews one asset over the screen: downloads it from the content server into
 * filesDir/Items/<category folder>/<name>.data, shows it and tells the lists by the
 * "action_asset_download" broadcast. Its use action is enabled once the file is there.
 */
class FrameView(context: Context) : FrameLayout(context) {
    var listener: FrameListener? = null
    var assetModel: AssetItem? = null
    var categoryModel: Category? = null

    private var released = false

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        LayoutInflater.from(context).inflate(R.layout.frame_view, this, true)
        findViewById<View>(R.id.frameClose).setOnClickListener { listener?.onFrameDismissed() }
        findViewById<View>(R.id.frameUse).setOnClickListener {
            val asset = assetModel
            val category = categoryModel
            // With either model still unset, the use action does nothing.
            if (asset != null && category != null) listener?.launchEditor(asset, category)
        }
    }

    fun show() {
        val asset = assetModel ?: return
        val category = categoryModel ?: return
        val file = File(context.filesDir, "Items/" + category.folder + File.separator + asset.name + ".data")
        val url = ImageUtils.getImageSource(context, 0, category.folder + "/" + asset.name + ".png").toString()
        Utility.fetch(url) { bytes ->
            if (released) return@fetch
            // On failure nothing is written and localPath stays as it was.
            if (bytes == null) {
                findViewById<TextView>(R.id.frameStatus).setText(R.string.download_failed)
                return@fetch
            }
            file.parentFile?.mkdirs()
            file.writeBytes(bytes)
            // This changes the same AssetItem object the caller set, so launchEditor later passes
            // it with the path filled in.
            asset.localPath = file.path
            findViewById<View>(R.id.frameStatus).visibility = View.GONE
            findViewById<View>(R.id.frameUse).isEnabled = true
            Glide.with(this).load(file).into(findViewById<ImageView>(R.id.frameImage))
            // The extra carries the category folder, telling receivers which category gained a
            // file.
            LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("action_asset_download").putExtra("data", category.folder))
        }
    }

    /**
     * Stops a download still under way from reaching this view.
     */
    fun release() {
        // The fetch thread keeps running; only its result is ignored.
        released = true
    }
}
