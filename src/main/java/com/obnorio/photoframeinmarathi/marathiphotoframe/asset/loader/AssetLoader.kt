/*
 * Turns the entries of one category's listing into FrameModel objects when the category's type is
 * "g", and into AssetItem objects otherwise. It then relays ContentLoader's list and single-item
 * results to callback. Call setContext and setCategory before load, because load starts nothing
 * while context is null and parse reads category for every entry.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.asset.loader

import android.content.Context
import com.obnorio.base.utility.ContentLoader
import com.obnorio.photoframeinmarathi.marathiphotoframe.AssetItem
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category
import com.obnorio.photoframeinmarathi.marathiphotoframe.FrameModel
import org.json.JSONObject

/**
 * Loads the assets of one category, listed at basePath on the content server, into callback.
 */
class AssetLoader : ContentLoader<Any>() {
    var callback: AssetCallback? = null

    private var context: Context? = null
    private var category: Category? = null

    fun setContext(context: Context?) {
        // Keeps only the application context, so a loader that outlives a screen holds no
        // activity.
        this.context = context?.applicationContext
    }

    fun setCategory(category: Category) {
        this.category = category
    }

    fun load() {
        context?.let { start(it, basePath) }
    }

    override fun parse(json: JSONObject): Any = if (category?.type == "g")
        FrameModel(json.optString("topColor"), json.optString("bottomColor"))
    else
        AssetItem(json.optString("name"), json.optString("thumbName"), json.optString("fallbackName"), json.optInt("sourceType"))

    override fun onListLoaded(list: ArrayList<Any>) {
        callback?.onAssetsLoaded(ArrayList<Any?>(list))
    }

    override fun onItemLoaded(item: Any) {
        callback?.onAssetLoaded(item)
    }
}
