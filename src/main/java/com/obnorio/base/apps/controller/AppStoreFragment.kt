/*
 * Shows the content server's app list in a bare RecyclerView built in code. onViewCreated starts a
 * ContentLoader for "/apps.json". Its callbacks add entries to the shared apps list and notify the
 * adapter. onDestroyView cancels the loader, so no callback reaches a list whose view is gone.
 * AppAdapter reads apps directly for its count and binding.
 */
package com.obnorio.base.apps.controller

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.obnorio.base.utility.ContentLoader
import com.obnorio.base.utility.ImageUtils
import com.obnorio.base.utility.Utility
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import org.json.JSONObject

/**
 * The maker's other apps, from the content server's app list; a tap opens the app's store page.
 */
class AppStoreFragment : Fragment() {
    private val apps = ArrayList<JSONObject>()
    /**
     * Created once per fragment, so the same adapter and its data survive a view being destroyed
     * and rebuilt.
     */
    private val adapter = AppAdapter()
    private var loader: ContentLoader<JSONObject>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            adapter = this@AppStoreFragment.adapter
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The fragment and apps outlive a destroyed view, for example on return from the back
        // stack, and the loader sends its whole saved list again; without this clear each return
        // would double the entries.
        apps.clear()
        loader = object : ContentLoader<JSONObject>() {
            init {
                // start() runs inside the object's init, before loader is assigned, which works
                // because both callbacks are posted to the main thread and arrive later.
                start(view.context, "/apps.json")
            }

            override fun parse(json: JSONObject) = json

            override fun onListLoaded(list: ArrayList<JSONObject>) {
                apps.addAll(list)
                // This list is the saved copy and comes first, so the whole data set is refreshed
                // at once.
                adapter.notifyDataSetChanged()
            }

            override fun onItemLoaded(item: JSONObject) {
                apps.add(item)
                // Each server item the copy lacked is appended at the end, so with 3 saved apps
                // the first new one lands at position 3.
                adapter.notifyItemInserted(apps.size - 1)
            }
        }
    }

    override fun onDestroyView() {
        // Only sets a flag; callbacks already posted check it and do nothing.
        loader?.cancel()
        super.onDestroyView()
    }

    inner class AppAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.app_item, parent, false)) {}
        }

        override fun getItemCount() = apps.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val app = apps[position]
            val context = holder.itemView.context
            holder.itemView.findViewById<TextView>(R.id.appName).text = app.optString("name")
            // Source type 0 makes the icon the server URL serverUrl + "/img/" + icon, never an app
            // drawable.
            Glide.with(context).load(ImageUtils.getImageSource(context, 0, app.optString("icon")))
                .into(holder.itemView.findViewById<ImageView>(R.id.appIcon))
            holder.itemView.setOnClickListener { Utility.openStorePage(context, app.optString("packageName")) }
        }
    }
}
