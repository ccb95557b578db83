/*
 * Shows one category's items in a RecyclerView and picks a single holder kind for the whole list
 * from category.type: gradient cards for "g", frame tiles for "f" and "fr", and sticker tiles
 * otherwise. Asset tiles with sourceType other than 1 show the downloaded file when it exists
 * under the category folder. Otherwise they show a thumbnail and a download label. Taps go to
 * AssetClickListener or GradientClickListener, which reach this adapter's fragment and listener
 * through the holder's getAdapter. Items can be appended after creation with addItem.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.obnorio.base.utility.GlideApp
import com.obnorio.base.utility.ImageUtils
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import com.obnorio.photoframeinmarathi.marathiphotoframe.ResourceIds
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.controller.AssetFragment
import com.obnorio.photoframeinmarathi.marathiphotoframe.AssetItem
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category
import com.obnorio.photoframeinmarathi.marathiphotoframe.FrameModel
import java.io.File

/**
 * The view type comes from category.type, not from each item. Every item must therefore match the
 * holder that kind builds, or the cast in onBindViewHolder throws.
 */
class AssetAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by the click listeners through getAdapter: fragment receives loadAsset calls, listener
     * gets the other callbacks, and category decides both the holder kind and the click path.
     */
    internal val fragment: AssetFragment
    internal val listener: AssetActionListener
    internal val category: Category
    private val dir: String
    /**
     * The caller's list is stored as passed, so addItem grows that same list.
     */
    private val items: ArrayList<Any?>
    /**
     * Applied only when loading downloaded .data files, never to thumbnails.
     */
    val requestOptions: RequestOptions

    constructor(fragment: AssetFragment, listener: AssetActionListener, category: Category, items: ArrayList<Any?>) {
        this.fragment = fragment
        this.listener = listener
        this.category = category
        this.items = items
        // Downloaded files are read from filesDir/Items/<category folder>/<asset name>.data; for
        // example, asset name "abc" maps to .../Items/<category folder>/abc.data.
        dir = fragment.activity!!.filesDir.path + "/Items/" + category.folder + File.separator

        // downloaded files bypass the caches when ImageUtils.shouldSkipCache says so
        requestOptions = if (ImageUtils.shouldSkipCache(fragment.context))
            RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
        else
            RequestOptions()
    }

    /**
     * viewType is unused because getItemViewType is not overridden, so every position gets the
     * holder kind chosen from category.type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            // Type "g" expects FrameModel items. All other types expect AssetItem items.
            category.type == "g" -> {
                GradientHolder(parent)
            }
            category.type == "f" || category.type == "fr" -> {
                AssetHolder(LayoutInflater.from(parent.context).inflate(R.layout.asset_item_frame, parent, false))
            }
            else -> {
                AssetHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.asset_item_sticker, parent, false))
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Appends at the end. For example, with 4 items the new one lands at index 4, and only that
     * row is announced as inserted.
     */
    fun addItem(item: Any) {
        val size = items.size
        items.add(item)
        // tell the adapter about the appended item
        notifyItemInserted(size)
    }

    /**
     * Items that are neither AssetItem nor FrameModel, including null, are left unbound, so a
     * recycled holder keeps its previous image and click listener.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val assetItem = items[position]
        when (assetItem) {
            is AssetItem -> {
                (holder as AssetHolder).bind(assetItem, position)
            }
            is FrameModel -> {
                (holder as GradientHolder).bind(assetItem)
            }
        }
    }

    /**
     * Uses thumbName, or fallbackName when thumbName is empty, and lets ImageUtils resolve the
     * source from sourceType.
     */
    private fun loadThumbnail(context: Context, asset: AssetItem, view: ImageView) {
        val fileName = if (asset.thumbName.isNotEmpty()) asset.thumbName else asset.fallbackName
        GlideApp.with(context).load(ImageUtils.getImageSource(context, asset.sourceType, fileName)).into(view)
    }

    inner class AssetHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val imageView: ImageView = itemView.findViewById(R.id.itemImage)
        private val downloadView: TextView = itemView.findViewById(R.id.textDownload)

        fun getAdapter(): AssetAdapter {
            return this@AssetAdapter
        }

        /**
         * Items with sourceType 1 always show their thumbnail with no download label. Other items
         * show the local file when present and the thumbnail plus the label when not.
         */
        fun bind(asset: AssetItem?, position: Int) {
            asset?.let {
                if (it.sourceType != 1) {
                    val file = File(dir + it.name + ".data")
                    if (file.exists()) {
                        downloadView.visibility = View.GONE
                        GlideApp.with(itemView.context).load(file).apply(requestOptions).into(imageView)
                    } else {
                        downloadView.visibility = View.VISIBLE
                        loadThumbnail(itemView.context, it, imageView)
                    }
                } else {
                    downloadView.visibility = View.GONE
                    loadThumbnail(itemView.context, it, imageView)
                }
            }
            // onBindViewHolder only passes non-null AssetItems, so the !! holds there, but a
            // direct call with null would throw here.
            itemView.setOnClickListener(AssetClickListener(this, asset!!, position))
        }
    }

    inner class GradientHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.asset_item_gradient, parent, false)) {
        private val gradientCard: CardView = itemView.findViewById(ResourceIds.id.itemStoreGradient)

        fun getAdapter(): AssetAdapter {
            return this@AssetAdapter
        }

        fun bind(frameModel: FrameModel) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one without a leading "#". topColor is drawn at the top edge and bottomColor at
            // the bottom.
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(Color.parseColor(frameModel.topColor), Color.parseColor(frameModel.bottomColor)))
            gradientCard.background = gradientDrawable
            itemView.setOnClickListener(GradientClickListener(this, frameModel))
        }
    }
}
