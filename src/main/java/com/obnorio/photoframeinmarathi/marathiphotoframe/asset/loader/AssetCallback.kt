package com.obnorio.photoframeinmarathi.marathiphotoframe.asset.loader

/**
 * Receives an AssetLoader's results on the main thread: one list first, then single assets, each
 * an AssetItem, or a FrameModel in a "g" category.
 */
abstract class AssetCallback {
    abstract fun onAssetsLoaded(list: ArrayList<Any?>)

    abstract fun onAssetLoaded(asset: Any)
}
