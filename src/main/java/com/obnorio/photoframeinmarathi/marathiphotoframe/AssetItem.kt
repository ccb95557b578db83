package com.obnorio.photoframeinmarathi.marathiphotoframe

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One frame or sticker of a category. name is its file on the content server and under
 * filesDir/Items/<category folder>/; localPath is set once that file is on the device. sourceType 1
 * marks one of the app's own images, which is never downloaded.
 */
@Parcelize
data class AssetItem(
    var name: String = "",
    var thumbName: String = "",
    var fallbackName: String = "",
    var sourceType: Int = 0,
    var localPath: String? = null
) : Parcelable
