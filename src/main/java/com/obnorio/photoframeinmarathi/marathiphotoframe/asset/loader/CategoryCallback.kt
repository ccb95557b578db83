package com.obnorio.photoframeinmarathi.marathiphotoframe.asset.loader

import com.obnorio.photoframeinmarathi.marathiphotoframe.Category

/**
 * Receives a CategoryLoader's results on the main thread: one list first, then single categories.
 */
interface CategoryCallback {
    fun onCategoriesLoaded(list: ArrayList<Category>)

    fun onCategoryLoaded(category: Category)
}
