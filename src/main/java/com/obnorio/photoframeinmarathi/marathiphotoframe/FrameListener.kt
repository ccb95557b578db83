package com.obnorio.photoframeinmarathi.marathiphotoframe

/**
 * The screen that shows a FrameView: its use action hands on the downloaded frame, its close
 * action asks to remove the view.
 */
interface FrameListener {
    fun launchEditor(assetModel: AssetItem, categoryModel: Category)

    fun onFrameDismissed()
}
