/*
 * Lists categories in a RecyclerView backed by a SortedList. The SortedList keeps them in the
 * order CategoryDiffCallback defines and sends each insert or change to this adapter itself. Each
 * row loads its image through ImageUtils and forwards taps to the OnCategoryClickListener via
 * CategoryClickListener.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.adapter

import android.support.v7.util.SortedList
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.obnorio.base.utility.ImageUtils
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import com.obnorio.photoframeinmarathi.marathiphotoframe.ResourceIds
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category

class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    internal val listener: OnCategoryClickListener
    private var sortedList: SortedList<Category>

    constructor(listener: OnCategoryClickListener) {
        this.listener = listener
        sortedList = SortedList(Category::class.java, CategoryDiffCallback(this))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        return CategoryHolder(parent)
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        holder.bind(sortedList.get(position))
    }

    override fun getItemCount(): Int {
        return sortedList.size()
    }

    /**
     * If a category has the same order as an existing one and also the same folder, it replaces
     * that entry instead of adding a row.
     */
    fun addItem(item: Category) {
        sortedList.add(item)
    }

    /**
     * SortedList sorts the batch and merges it into the current entries in order.
     */
    fun addItems(items: ArrayList<Category>) {
        sortedList.addAll(items)
    }

    inner class CategoryHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.asset_item_category, parent, false)) {
        private val parentView: ViewGroup = parent
        private val imageView: ImageView = itemView.findViewById(ResourceIds.id.itemImage)
        private val nameView: TextView = itemView.findViewById(ResourceIds.id.textName)

        fun getAdapter(): CategoryAdapter {
            return this@CategoryAdapter
        }

        fun bind(category: Category) {
            // The image name falls back to fallbackName when name is empty, while the label always
            // uses displayName.
            var name = if (category.name.isEmpty()) category.fallbackName else category.name
            Glide.with(parentView.context).load(ImageUtils.getImageSource(itemView.context, category.sourceType, name)).into(imageView)
            nameView.text = category.displayName
            itemView.setOnClickListener(CategoryClickListener(this, category))
        }
    }
}
