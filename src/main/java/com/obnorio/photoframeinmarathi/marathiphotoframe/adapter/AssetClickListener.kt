/*
 * Routes a tap on an asset tile. For frame types, sourceType other than 1 goes to the fragment's
 * loadAsset and sourceType 1 to setBackground. For other types, sourceType other than 1 goes to
 * loadAsset with the category and sourceType 1 to onPremiumAssetClick.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.adapter

import android.view.View
import com.crashlytics.android.Crashlytics
import com.obnorio.photoframeinmarathi.marathiphotoframe.AssetItem

internal class AssetClickListener(private val holder: AssetAdapter.AssetHolder, private val asset: AssetItem, private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        try {
            val adapter = holder.getAdapter()
            val listener = adapter.listener
            val categoryType = adapter.category.type
            // Types "f" and "fr" get frame handling, matching AssetAdapter's frame layout. Other
            // kinds also pass the category to loadAsset.
            if (categoryType == "f" || categoryType == "fr") {
                if (asset.sourceType != 1) {
                    adapter.fragment.loadAsset(asset, position)
                } else {
                    listener.setBackground(asset)
                }
            } else if (asset.sourceType != 1) {
                adapter.fragment.loadAsset(asset, position, adapter.category)
            } else {
                listener.onPremiumAssetClick(asset, adapter.category)
            }
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
    }
}
