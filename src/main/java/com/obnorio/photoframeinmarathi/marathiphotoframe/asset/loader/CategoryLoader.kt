package com.obnorio.photoframeinmarathi.marathiphotoframe.asset.loader

import android.content.Context
import com.obnorio.base.utility.ContentLoader
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category
import org.json.JSONObject

/**
 * Loads the categories of list number `list` under basePath ("/as/mr/c/lpf/" and 1 read
 * "/as/mr/c/lpf/1") from the content server into callback.
 */
class CategoryLoader : ContentLoader<Category>() {
    var callback: CategoryCallback? = null

    fun load(context: Context, list: Int) {
        start(context, basePath + list)
    }

    override fun parse(json: JSONObject) = Category(
        json.optString("folder"), json.optString("name"), json.optString("fallbackName"),
        json.optString("displayName"), json.optInt("sourceType"), json.optInt("order"), json.optString("type")
    )

    override fun onListLoaded(list: ArrayList<Category>) {
        callback?.onCategoriesLoaded(list)
    }

    override fun onItemLoaded(item: Category) {
        callback?.onCategoryLoaded(item)
    }
}
