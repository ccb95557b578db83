package com.obnorio.base.utility

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * The app's entry to Glide.
 */
object GlideApp {
    fun with(context: Context): RequestManager = Glide.with(context)
}
