/*
 * Receives what the user picks in an asset list: frame items with sourceType 1 reach
 * setBackground, other kinds with sourceType 1 reach onPremiumAssetClick, and gradient cards reach
 * onGradientSelected.
 */
package com.obnorio.photoframeinmarathi.marathiphotoframe.adapter

import com.obnorio.photoframeinmarathi.marathiphotoframe.AssetItem
import com.obnorio.photoframeinmarathi.marathiphotoframe.Category
import com.obnorio.photoframeinmarathi.marathiphotoframe.FrameModel

interface AssetActionListener {
    fun onAssetSelected(assetItem: AssetItem?)

    fun onAssetOpen(assetItem: AssetItem?, category: Category?)

    fun setBackground(assetItem: AssetItem? = null)

    fun onPremiumAssetClick(assetItem: AssetItem?, category: Category?)

    fun onGradientSelected(frameModel: FrameModel?)
}
