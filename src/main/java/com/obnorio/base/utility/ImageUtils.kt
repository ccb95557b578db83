package com.obnorio.base.utility

import android.app.ActivityManager
import android.content.Context
import lib.core.common.config.AppConfig

object ImageUtils {
    /**
     * Low-memory devices keep full-size downloaded images out of Glide's caches.
     */
    fun shouldSkipCache(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return manager?.isLowRamDevice ?: true
    }

    /**
     * What Glide loads for an image: with sourceType 1 the app's own drawable of that name, else
     * the image of that name on the content server.
     */
    fun getImageSource(context: Context, sourceType: Int, name: String): Any {
        return if (sourceType == 1)
            context.resources.getIdentifier(name, "drawable", context.packageName)
        else
            AppConfig.getInstance().serverUrl + "/img/" + name
    }
}
