package com.obnorio.photoframeinmarathi.marathiphotoframe.adapter

import a.b.i.f.f_2
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import c.a.a.e_2
import com.obnorio.base.utility.ImageUtils
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import com.obnorio.photoframeinmarathi.marathiphotoframe.ResourceIds
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category

/**
 * CategoryDiffCallback supplies both the ordering and the identity rules for the categories held
 * in sortedList.
 */
class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
    internal val listener: OnCategoryClickListener
    private var sortedList: f_2<Category>

    constructor(listener: OnCategoryClickListener) {
        this.listener = listener
        sortedList = f_2(Category::class.java, CategoryDiffCallback(this))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
        return CategoryHolder(parent)
    }

    override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
        holder.bind(sortedList.a(position))
    }

    override fun getItemCount(): Int {
        return sortedList.a()
    }

    fun addItem(item: Category) {
        sortedList.a(item)
    }

    fun addItems(items: ArrayList<Category>) {
        sortedList.a(items)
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
            // The image falls back to fallbackName when name is empty. The label always uses
            // displayName.
            var name = if (category.name.isEmpty()) category.fallbackName else category.name
            e_2.b(parentView.context).a(ImageUtils.getImageSource(itemView.context, category.sourceType, name)).a(imageView)
            nameView.text = category.displayName
            // A new listener is set on every bind, so a recycled row reports the category it now
            // shows and not an earlier one.
            itemView.setOnClickListener(CategoryClickListener(this, category))
        }
    }
}
