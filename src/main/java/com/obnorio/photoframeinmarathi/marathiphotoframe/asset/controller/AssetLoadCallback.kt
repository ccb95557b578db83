package com.obnorio.photoframeinmarathi.marathiphotoframe.asset.controller

import android.support.v7.widget.RecyclerView
import com.obnorio.photoframeinmarathi.marathiphotoframe.ResourceIds
import com.obnorio.photoframeinmarathi.marathiphotoframe.adapter.AssetAdapter
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.adapter.AssetInterface
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.loader.AssetCallback

class AssetLoadCallback(val fragment:AssetFragment): AssetCallback()
{

    override fun onAssetsLoaded(list:ArrayList<Any>)
    {
        if(fragment.i()!=null)
        {
            // This replaces any earlier adapter. i() must implement AssetInterface, and
            // fragment.category must be non-null, or this throws.
            fragment.adapter= AssetAdapter(fragment,fragment.i()!! as AssetInterface,fragment.category!!,list)
            fragment.t()!!.findViewById<RecyclerView>(ResourceIds.id.listAsset).adapter=fragment.adapter
        }
    }

    override fun onAssetLoaded(asset:Any)
    {
        // Single items arriving before the adapter exists are dropped.
        fragment.adapter?.addItem(asset)
    }
}
