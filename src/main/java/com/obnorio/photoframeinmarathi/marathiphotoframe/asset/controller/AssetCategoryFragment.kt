/*
 * Shows categories in a two-column grid inside the hosting activity. onViewCreated builds a
 * CategoryAdapter that reports clicks to the activity and starts a CategoryLoader, whose results
 * reach that adapter through CategoryCallbackAdapter. onDestroyView detaches the callback and
 * cancels the loader.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.asset.controller

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.obnorio.photoframeinmarathi.marathiphotoframe.R
import com.obnorio.photoframeinmarathi.marathiphotoframe.ResourceIds
import com.obnorio.photoframeinmarathi.marathiphotoframe.adapter.OnCategoryClickListener
import com.obnorio.photoframeinmarathi.marathiphotoframe.adapter.CategoryAdapter
import com.obnorio.photoframeinmarathi.marathiphotoframe.asset.loader.CategoryLoader

class AssetCategoryFragment:Fragment()
{
    private var categoryLoader:CategoryLoader?=null

    override fun onCreateView(inflater:LayoutInflater, container:ViewGroup?, savedInstanceState:Bundle?):View?
    {
        return inflater.inflate(R.layout.asset_category_fragment,container,false)
    }

    override fun onViewCreated(view:View, savedInstanceState:Bundle?)
    {
      var activity=activity
      if(activity!=null)
      {
          view.findViewById<RecyclerView>(ResourceIds.id.listAsset).setHasFixedSize(true)
          view.findViewById<RecyclerView>(ResourceIds.id.listAsset).isNestedScrollingEnabled=false
          view.findViewById<RecyclerView>(ResourceIds.id.listAsset).layoutManager=GridLayoutManager(activity,2)
          // The activity must implement OnCategoryClickListener, otherwise this cast
          // throws.
          var adapter=CategoryAdapter(activity as OnCategoryClickListener)
          categoryLoader = CategoryLoader().apply {
              basePath="/as/mr/c/lpf/"
              callback=CategoryCallbackAdapter(adapter)
          }
          // Loading starts only after basePath and callback have been set in the apply block
          // above.
          categoryLoader!!.load(activity, 1)
          view.findViewById<RecyclerView>(ResourceIds.id.listAsset).adapter=adapter
      }
    }

    override fun onDestroyView()
    {
        // The callback is detached before cancel, so the adapter of this destroyed view gets no
        // further categories through CategoryCallbackAdapter.
        categoryLoader?.callback=null
        categoryLoader?.cancel()
        categoryLoader=null
        super.onDestroyView()
    }
}
