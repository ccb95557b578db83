/*
 * Passes CategoryLoader results to a CategoryAdapter, adding either a whole list or a single
 * category as each one arrives.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.asset.controller

import com.obnorio.photoframeinmarathi.marathiphotoframe.adapter.CategoryAdapter
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.loader.CategoryCallback
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category

class CategoryCallbackAdapter( val adapter: CategoryAdapter): CategoryCallback {
    override fun onCategoriesLoaded(list: ArrayList<Category>) {
        adapter.addItems(list)
    }

    override fun onCategoryLoaded(category: Category) {
        adapter.addItem(category)
    }
}
