package com.obnorio.photoframeinmarathi.marathiphotoframe

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A gradient of a "g" category, from topColor to bottomColor (strings Color.parseColor reads).
 */
@Parcelize
data class FrameModel(var topColor: String = "", var bottomColor: String = "") : Parcelable
