/*
 * Tells the SortedList in CategoryAdapter how to order and match categories, and passes its
 * changes on to that adapter as row notifications.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.adapter

import android.support.v7.widget.util.SortedListAdapterCallback
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category

class CategoryDiffCallback(private val adapter: CategoryAdapter) : SortedListAdapterCallback<Category>(adapter) {

    /**
     * The same folder means the same category, even if other fields differ.
     */
    public override fun areItemsTheSame(oldItem: Category, newItem: Category): Boolean {
        return oldItem.folder == newItem.folder
    }

    public override fun areContentsTheSame(oldItem: Category, newItem: Category): Boolean {
        return oldItem == newItem
    }

    /**
     * The arguments are reversed, so categories sort by order descending: order 5 comes before
     * order 2.
     */
    public override fun compare(item1: Category, item2: Category): Int {
        return Integer.compare(item2.order, item1.order)
    }
}
