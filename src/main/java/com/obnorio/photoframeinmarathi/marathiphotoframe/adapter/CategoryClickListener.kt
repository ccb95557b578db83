/*
 * Forwards a tap on a category row to the OnCategoryClickListener held by that row's adapter,
 * passing the category bound to the row.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.adapter

import android.view.View
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category

internal class CategoryClickListener(private val holder: CategoryAdapter.CategoryHolder, private val category: Category) : View.OnClickListener {
    override fun onClick(v: View) {
        holder.getAdapter().listener.onCategoryClick(category)
    }
}
