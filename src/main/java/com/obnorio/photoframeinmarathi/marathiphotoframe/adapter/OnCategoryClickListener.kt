/*
 * Receives the category whose row was tapped in CategoryAdapter.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.adapter

import com.obnorio.photoframeinmarathi.marathiphotoframe.Category

interface OnCategoryClickListener {
    fun onCategoryClick(category: Category)
}
