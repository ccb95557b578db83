/*
 * Lists the files in savedDir, where EditorActivity.save writes its PNGs, as a three-column grid
 * of thumbnails, newest first. The folder is read again and a new adapter set on every onResume,
 * so pictures saved while the tab was away appear when it returns.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.gallery.controller

import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import java.io.File

/**
 * The pictures saved from the editor, newest first.
 */
class GalleryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The RecyclerView is the whole view, which onResume casts back to set its adapter.
        return RecyclerView(inflater.context).apply { layoutManager = GridLayoutManager(inflater.context, 3) }
    }

    override fun onResume() {
        super.onResume()
        // listFiles returns null when the folder does not exist yet, which gives an empty grid; a
        // file with lastModified 2000 comes before one with 1000.
        val files = savedDir(context!!).listFiles()?.sortedByDescending { it.lastModified() } ?: emptyList()
        (view as RecyclerView).adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val image = ImageView(parent.context)
                // Each cell is 120 dp high and fills its column's width.
                image.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (120 * parent.resources.displayMetrics.density).toInt())
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                return object : RecyclerView.ViewHolder(image) {}
            }

            override fun getItemCount() = files.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.contentDescription = files[position].name
                Glide.with(holder.itemView).load(files[position]).into(holder.itemView as ImageView)
            }
        }
    }

    companion object {
        /**
         * Where the editor saves pictures and this tab reads them.
         */
        fun savedDir(context: Context) = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Saved")
    }
}
