/*
 * Receives AssetLoader results for an AssetFragment. A full list builds a new AssetAdapter and
 * installs it on the fragment's RecyclerView, and single assets are appended to the current
 * adapter.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.asset.controller

import android.support.v7.widget.RecyclerView
import com.obnorio.photoframeinmarathi.marathiphotoframe.ResourceIds
import com.obnorio.photoframeinmarathi.marathiphotoframe.adapter.AssetAdapter
import com.obnorio.photoframeinmarathi.marathiphotoframe.adapter.AssetActionListener
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.loader.AssetCallback

class AssetLoadCallback(val fragment:AssetFragment): AssetCallback()
{

    override fun onAssetsLoaded(list:ArrayList<Any?>)
    {
        // When the fragment has no activity, the list is dropped and no adapter is created.
        if(fragment.activity!=null)
        {
            // This replaces any earlier adapter. activity must implement AssetActionListener, and
            // fragment.category must be non-null, or this throws.
            fragment.adapter= AssetAdapter(fragment,fragment.activity!! as AssetActionListener,fragment.category!!,list)
            fragment.view!!.findViewById<RecyclerView>(ResourceIds.id.listAsset).adapter=fragment.adapter
        }
    }

    override fun onAssetLoaded(asset:Any)
    {
        // Does nothing until onAssetsLoaded has created an adapter.
        fragment.adapter?.addItem(asset)
    }
}
