package com.obnorio.photoframeinmarathi.marathiphotoframe

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A category of assets. folder names it on the content server and on the device; type says what
 * it holds: "f" and "fr" frames, "g" gradients, any other stickers. name or fallbackName is its
 * image, displayName its label, and a higher order lists it earlier.
 */
@Parcelize
data class Category(
    var folder: String = "",
    var name: String = "",
    var fallbackName: String = "",
    var displayName: String = "",
    var sourceType: Int = 0,
    var order: Int = 0,
    var type: String = ""
) : Parcelable
